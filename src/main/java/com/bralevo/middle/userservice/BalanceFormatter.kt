package com.bralevo.middle.userservice

import com.bralevo.middle.data.Repository
import com.bralevo.unified.commons.model.CurrencyFormat
import kotlin.math.abs

/**
 * Writes an amount in cents in a currency's format: its fraction digits, separators and where the
 * currency sign goes, e.g. 123456 with the defaults and "€" gives "€1,234.56".
 */
class BalanceFormatter(private val repository: Repository) {

    fun centsToString(cents: Long, format: CurrencyFormat, currencySign: String?): String {
        val units = abs(cents) / 100
        val fraction = (abs(cents) % 100).toString().padStart(2, '0')
        // Groups of three digits from the right: 1234567 units gives "1,234,567" with a comma
        // separator.
        val digits = units.toString().reversed().chunked(3).joinToString(format.groupSeparator.toString()).reversed()
        val fractionPart = when {
            // The two cent digits are padded or cut to the fraction count: 3 gives ".560" and 1
            // gives ".5" for 56 cents.
            format.fractions <= 0 -> ""
            else -> format.decimalSeparator + fraction.padEnd(format.fractions, '0').take(format.fractions)
        }
        val number = digits + fractionPart
        val sign = currencySign.orEmpty()
        val space = if (format.isSymbolSeparatedWithSpace && sign.isNotEmpty()) " " else ""
        val text = if (format.isSymbolPrefix) sign + space + number else number + space + sign
        // The minus comes before the currency sign too: -123456 gives "-€1,234.56".
        return if (cents < 0) "-$text" else text
    }
}
