package com.bralevo.middle

/**
 * Writes an amount in cents as the lobby shows money.
 */
interface MoneyFormatter {
    /**
     * Takes whole cents, never a fractional amount in the main unit.
     */
    fun formatMoney(cents: Long): String
}
