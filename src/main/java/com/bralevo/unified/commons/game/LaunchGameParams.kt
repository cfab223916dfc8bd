package com.bralevo.unified.commons.game

import com.bralevo.unified.commons.model.GameInfo

/**
 * How to launch a game: the game, real or fun money, the analytics parameters of where it was
 * launched from, and the game tour it belongs to.
 */
class LaunchGameParams(
    val gameId: String,
    var gameInfo: GameInfo? = null,
    val isRealMode: Boolean = false,
    val analyticsParams: Map<String, String> = emptyMap(),
    val gameTour: GameTourModel? = null
)
