package com.bralevo.gameplatform.event

/**
 * The game moved to another scene ("game", "settings", "paytable", "help", ...).
 */
class GameSceneChangedEvent(val gameScene: String)
