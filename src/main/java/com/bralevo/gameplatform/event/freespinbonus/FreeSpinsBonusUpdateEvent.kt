package com.bralevo.gameplatform.event.freespinbonus

/**
 * The player's free-spins count changed; showDebugNotification marks one sent from the debug
 * window.
 */
class FreeSpinsBonusUpdateEvent(val freeSpinsCount: Long) {
    /**
     * False by default; set after construction only for debug-window sends.
     */
    var showDebugNotification = false
}
