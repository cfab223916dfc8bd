package com.bralevo.gameplatform.event

/**
 * A popup of the game (for example its "splash") was shown or hidden.
 */
class GamePopupEvent(val type: String, val isVisible: Boolean)
