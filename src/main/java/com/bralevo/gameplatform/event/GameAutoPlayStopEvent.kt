package com.bralevo.gameplatform.event

/**
 * The game's autoplay stopped.
 */
class GameAutoPlayStopEvent
