/*
 * Settings read by Gson from JSON keys enabled and type, defaulting to false and 0.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class LocationCheckConfig(
    @SerializedName("enabled")
    val isEnabled: Boolean = false,

    @SerializedName("type")
    val type: Int = 0
)
