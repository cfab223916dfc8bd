package com.bralevo.gameplatform.event.freespinbonus

/**
 * The game's free-spins game ended with the spins left.
 */
class StopGameFreeSpinsBonusEvent(val freeSpinsRemaining: Long)
