/*
 * Keeps a currency EditText's text inside a min/max range with the currency symbol fixed at its
 * prefix or suffix position, parses that text into an amount and reports it to a ValueListener.
 * handleEditText wires three pieces to one field: an input filter that rejects bad edits, a text
 * watcher that normalises the text and notifies the listener, and a click handler that keeps the
 * cursor off the symbol. The enabled flag is shared state. While it is false, the filter accepts
 * every edit and the watcher does nothing, so text set during the listener call passes straight
 * through.
 */
package com.bralevo.unified.dialogs.italy.bring

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.bralevo.unified.commons.model.CurrencyFormat
import com.bralevo.unified.utils.Logger
import java.text.DecimalFormat
import java.text.ParseException
import kotlin.math.pow
import kotlin.math.roundToLong

class CurrencyRangeValidator(
    val currencyFormat: CurrencyFormat,
    private val currencySymbol: String,
    private val min: Float,
    private val max: Float,
    private val valueListener: ValueListener,
    val formatMoney: (Long) -> String
) {

    private val decimalFormat = DecimalFormat("#.00")

    /**
     * Read by both the filter and the watcher; false makes both of them pass edits through
     * untouched.
     */
    private var enabled = true

    fun handleEditText(editText: EditText) {
        // Assigning the array replaces any filters already set on the field.
        editText.filters = arrayOf<InputFilter>(InputFilterMinMax(min, max))
        editText.addTextChangedListener(TextWatcherImpl(editText))

        editText.setOnClickListener { updateSelection(it as EditText) }
    }

    fun disable() {
        enabled = false
    }

    fun enable() {
        enabled = true
    }

    private inner class InputFilterMinMax(private val min: Float, private val max: Float) : InputFilter {

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            if (!enabled) return null
            // Builds the text as it would read after the edit: dest with [dstart, dend) replaced
            // by source[start, end); for example dest "€12" with dstart = dend = 3 and source "5"
            // gives "€125".
            var newText = java.lang.StringBuilder(dest.toString()).substring(0, dstart) + source.subSequence(
                start,
                end
            ) + dest.subSequence(dend, dest.length)
            val count = newText.count { it == currencyFormat.decimalSeparator }
            // Returning "" drops the edit, so a second configured decimal separator is refused.
            if (count > 1) return ""

            val decimalPlaces = newText.replace("[^0-9,.]".toRegex(), "")
            // When both '.' and ',' occur, the first comma is taken as the separator; otherwise
            // whichever of the two is present.
            val decimalSeparatorIndex =
                if (decimalPlaces.contains(".") && decimalPlaces.contains(",")) decimalPlaces.indexOf(',') else decimalPlaces.indexOf(if (decimalPlaces.contains(",")) ',' else '.')
            // More than two characters after the separator is refused: "12,345" has the separator
            // at index 2 and length 6, and 6 - 2 = 4 > 3.
            if (decimalSeparatorIndex != -1 && decimalPlaces.length - decimalSeparatorIndex > 3) return ""

            // Any edit that moves or removes the symbol from its configured end is refused.
            if (currencyFormat.isSymbolPrefix && newText.indexOf(currencySymbol) != 0) {
                return ""
            }
            if (!currencyFormat.isSymbolPrefix && newText.indexOf(currencySymbol) != newText.length - currencySymbol.length) {
                return ""
            }

            // The symbol alone is accepted; null keeps the edit as typed.
            if (newText == currencySymbol) return null
            newText = newText.replace(currencySymbol, "")

            try {
                val newValue = stringToCents(newText)
                return if (isInRange(min, max, newValue)) {
                    null
                } else {
                    // An out-of-range deletion (empty source) returns the deleted characters so
                    // they stay in place; an out-of-range insertion is dropped.
                    if (source.isEmpty()) {
                        dest.subSequence(dstart, dend)
                    } else {
                        ""
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                return ""
            }
        }

        private fun isInRange(min: Float, max: Float, value: Float): Boolean {
            // Accepts the bounds in either order.
            return if (max > min) value in min..max else value in max..min
        }
    }

    private inner class TextWatcherImpl(private val editText: EditText) :
        TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!enabled) return
            // Detached while setText runs so the watcher is not re-entered by its own change; it
            // is re-attached below.
            editText.removeTextChangedListener(this)
            // Stays 0 when the text is empty or cannot be parsed.
            var value = 0f
            try {
                if (!TextUtils.isEmpty(s)) {
                    value = stringToCents(s.toString())
                }
            } catch (e: ParseException) {
                Logger.e(e)
            }

            if (TextUtils.isEmpty(s)) {
                // An emptied field is refilled with the bare symbol.
                editText.setText(currencySymbol)
            } else if (!s.toString().contains(currencySymbol)) {
                // Text that has lost its symbol is rewritten through formatMoney in cents: 12.5
                // becomes 1250.
                editText.setText(formatMoney((value * 100).roundToLong()))
            }

            editText.addTextChangedListener(this)
            // The listener runs while disabled, so any text it sets skips both the filter and this
            // watcher.
            disable()
            valueListener.onNewValue(value)
            enable()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {
            updateSelection(editText)
        }
    }

    private fun updateSelection(editText: EditText) {
        // Prefix symbol: if both ends of the selection fall inside the symbol, the cursor moves
        // just after it.
        if (currencyFormat.isSymbolPrefix
            && editText.selectionStart < currencySymbol.length
            && editText.selectionEnd < currencySymbol.length
        ) {
            editText.setSelection(currencySymbol.length)
        } else if (!currencyFormat.isSymbolPrefix
            && editText.selectionStart > editText.text.toString().length - currencySymbol.length
            && editText.selectionEnd > editText.text.toString().length - currencySymbol.length
        ) {
            editText.setSelection(editText.text.toString().length - currencySymbol.length)
        }
    }

    /**
     * Divides the bare digits by 10 to the number of characters after the decimal separator, the
     * later one when there are both: "€1.234,56" and "1,234.56" give 123456 / 10^2 = 1234.56; no
     * digits give 0.
     */
    fun stringToCents(money: String): Float {
        val newMoneyDec = money.replace("[^0-9,.]".toRegex(), "")
        val indexOfLastDecimalDigit = if (newMoneyDec.contains(".") && newMoneyDec.contains(",")) {
            maxOf(newMoneyDec.lastIndexOf('.'), newMoneyDec.lastIndexOf(','))
        } else {
            newMoneyDec.indexOf(if (newMoneyDec.contains(",")) "," else ".")
        }
        val decimals = if (indexOfLastDecimalDigit != -1)
            newMoneyDec.length - (1 + indexOfLastDecimalDigit)
        else 0
        // Takes every digit in the original string, so grouping separators and the decimal
        // separator drop out before the division.
        val onlyNumbers = money.replace("[\\D]".toRegex(), "")

        if (onlyNumbers.isBlank())
            return 0f

        return (onlyNumbers.toFloat()) / 10.0.pow(decimals).toFloat()
    }

    /**
     * Receives the parsed amount in whole currency units; the watcher multiplies by 100 only for
     * formatting.
     */
    interface ValueListener {
        fun onNewValue(value: Float)
    }
}
