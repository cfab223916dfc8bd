package com.bralevo.gameplatform.event.freespinbonus

/**
 * The free-spins bonus was stopped.
 */
class StopFreeSpinsBonusEvent
