package com.bralevo.unified.commons.model

/**
 * The game balance in cents and its currency.
 */
data class BalanceState(val currency: String, val balance: Long)
