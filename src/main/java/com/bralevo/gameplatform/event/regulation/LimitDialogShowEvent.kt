package com.bralevo.gameplatform.event.regulation

/**
 * A limits dialog was shown over the game.
 */
class LimitDialogShowEvent
