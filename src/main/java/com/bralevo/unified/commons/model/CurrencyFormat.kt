package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

/**
 * How money in one currency is written, from the currency config.
 */
data class CurrencyFormat(
    @SerializedName("decimal_separator") val decimalSeparator: Char = '.',
    @SerializedName("fractions") val fractions: Int = 2,
    @SerializedName("group_separator") val groupSeparator: Char = ',',
    @SerializedName("symbol_prefix") val isSymbolPrefix: Boolean = true,
    @SerializedName("symbol_separated_with_space") val isSymbolSeparatedWithSpace: Boolean = false
)
