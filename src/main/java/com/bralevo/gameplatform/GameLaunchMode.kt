package com.bralevo.gameplatform

/**
 * The money a game is played for: real, fun, or fun by a player logged in for real money.
 */
enum class GameLaunchMode {
    REAL_MODE,
    FUN_MODE,
    FUN_IN_REAL_MODE
}
