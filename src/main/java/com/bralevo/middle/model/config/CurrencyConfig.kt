package com.bralevo.middle.model.config

import com.bralevo.unified.commons.model.CurrencyFormat
import com.google.gson.annotations.SerializedName

/**
 * Signs and formats of the currencies by currency id; a currency not listed is written with its
 * id and the default format.
 */
class CurrencyConfig(
    @SerializedName("signs") private val signs: Map<String, String>? = null,
    @SerializedName("formats") private val formats: Map<String, CurrencyFormat>? = null
) {
    /**
     * A currency not listed, or a config with no signs, gives the id itself, for example "XYZ".
     */
    fun getCurrencySign(currencyId: String): String = signs?.get(currencyId) ?: currencyId

    /**
     * A new default format on each call for unlisted currencies.
     */
    fun getCurrencyFormat(currencyId: String): CurrencyFormat = formats?.get(currencyId) ?: CurrencyFormat()
}
