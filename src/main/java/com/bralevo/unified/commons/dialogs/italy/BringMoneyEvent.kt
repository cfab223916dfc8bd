package com.bralevo.unified.commons.dialogs.italy

/**
 * What the player brings to the game: real money and bonus in cents, and free spins.
 */
class BringMoneyEvent(val realCents: Long, val bonusCents: Long, val fsbCount: Int)
