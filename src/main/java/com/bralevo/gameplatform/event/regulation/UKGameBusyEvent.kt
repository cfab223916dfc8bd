package com.bralevo.gameplatform.event.regulation

/**
 * The game became busy or idle.
 */
class UKGameBusyEvent(val isBusy: Boolean)
