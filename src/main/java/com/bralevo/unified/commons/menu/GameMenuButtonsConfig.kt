package com.bralevo.unified.commons.menu

/**
 * Which buttons a game's menu shows.
 */
class GameMenuButtonsConfig
