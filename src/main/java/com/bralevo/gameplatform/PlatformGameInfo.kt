package com.bralevo.gameplatform

/**
 * The game the platform is running.
 */
class PlatformGameInfo(val gameCode: String, val isRealMode: Boolean)
