package com.bralevo.game

import android.app.Activity
import com.bralevo.unified.commons.game.LaunchGameParams

/**
 * The app's game layer: it launches the lobby's games and knows which one is on screen.
 */
interface GameLayer {
    val gameManagement: GameManagement

    fun startGame(activity: Activity, launchGameParams: LaunchGameParams)

    fun isGameInForeground(gameCode: String): Boolean

    object Helper {
        /**
         * A launch's analytics placeholders: where it came from, the game source and a quick
         * switch's direction; those not given are left out.
         */
        fun analyticsParams(source: String?, gameSource: String? = null, quickSwitchDirection: String? = null): Map<String, String> =
            listOf("{source}" to source, "{game_source}" to gameSource, "{quickSwitchDirection}" to quickSwitchDirection)
                .mapNotNull { (key, value) -> value?.let { key to it } }
                .toMap()
    }
}
