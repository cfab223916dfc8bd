package com.bralevo.unified.commons.model

/**
 * The currency format as games read it from the regulation response.
 */
data class GameCurrencyFormat(
    val decimalSeparator: String,
    val fractionDigits: Int,
    val groupSeparator: String,
    val signPrefix: Boolean,
    val currencySeparator: String,
    val currency: String,
    val currencySign: String
)
