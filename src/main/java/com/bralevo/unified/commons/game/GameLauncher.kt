package com.bralevo.unified.commons.game

/**
 * A screen that can start a game in real money mode, as links in messages ask.
 */
interface GameLauncher {
    fun runGameForReal(gameId: String, analyticsParams: Map<String, String>)
}
