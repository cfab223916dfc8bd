package com.bralevo.gameplatform.event.freespinbonus

/**
 * Free-spins bonus updates are taken only while the bonus is active.
 */
class FreeSpinsBonusActiveEvent(val isActive: Boolean)
