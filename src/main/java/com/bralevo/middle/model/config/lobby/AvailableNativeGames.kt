package com.bralevo.middle.model.config.lobby

/**
 * The ids of the games that run natively.
 */
class AvailableNativeGames(val games: Array<String>)
