package com.bralevo.unified.dialogs.toaster

/**
 * Starts the game in real money mode.
 */
class OpenGame(val gameCode: String) : ToasterAction()
