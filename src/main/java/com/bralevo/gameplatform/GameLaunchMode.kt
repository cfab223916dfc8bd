package com.bralevo.gameplatform

/**
 * How a game runs: for real money, for fun while logged out, or for fun by a logged-in player.
 */
enum class GameLaunchMode {
    REAL_MODE,
    FUN_MODE,
    FUN_IN_REAL_MODE
}
