package com.bralevo.gameplatform.regulations.common.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets a field take only an amount of money: digits with at most one decimal point and two
 * fraction digits.
 */
class CurrencyFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the text as it would read after the edit: "12.3" plus "4" gives "12.34", which
        // passes, while "12.345" fails.
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        // null keeps the edit as typed; "" drops the inserted text.
        return if (AMOUNT.matches(result)) null else ""
    }

    companion object {
        private val AMOUNT = Regex("\\d*(\\.\\d{0,2})?")
    }
}
