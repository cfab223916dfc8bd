/*
 * Holds optional black and white lists of country codes, parsed from JSON.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class CountryCodesConfig(
    @SerializedName("black_list")
    val blackList: List<String>? = null,
    @SerializedName("white_list")
    val whiteList: List<String>? = null

)
