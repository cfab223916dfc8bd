package com.bralevo.unified.commons.game

import android.os.Bundle

import com.bralevo.unified.commons.model.GameInfo

/**
 * How to launch a game: the game (by id, or resolved), real or fun money, the launch's options and
 * analytics parameters, the game tour it belongs to, and the checks the launch may skip.
 */
class LaunchGameParams(
    val gameId: String,
    var gameInfo: GameInfo? = null,
    var isRealMode: Boolean = false,
    val options: Bundle? = null,
    var gameTour: GameTourModel? = null,
    val skipBrokenGameCheck: Boolean = false,
    val skipKRiseCheck: Boolean = false,
    var htmlGameLaunch: Boolean = false,
    analyticParams: Map<String, String> = emptyMap(),
    val startFromLobby: Boolean = false,
    var brandName: String? = null,
    val logToUrl: Boolean = false
) {
    var analyticsParams: Map<String, String> = analyticParams

    var isGameSwitch: Boolean = false
        private set

    var multipleGamesEnabled: Boolean = false
        private set

    fun gameSwitch(isGameSwitch: Boolean): LaunchGameParams = apply { this.isGameSwitch = isGameSwitch }

    fun multipleGamesEnabled(enabled: Boolean): LaunchGameParams = apply { multipleGamesEnabled = enabled }

    fun brandName(brandName: String?): LaunchGameParams = apply { this.brandName = brandName }
}
