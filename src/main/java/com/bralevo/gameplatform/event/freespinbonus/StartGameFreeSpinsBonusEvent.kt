package com.bralevo.gameplatform.event.freespinbonus

/**
 * The game answered the start of a free-spins game.
 */
class StartGameFreeSpinsBonusEvent(val isStatusOk: Boolean)
