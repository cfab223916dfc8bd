package com.bralevo.unified.commons.game.multiple

/**
 * The wheel that picks among the games open side by side.
 */
interface MultipleGamesWheel
