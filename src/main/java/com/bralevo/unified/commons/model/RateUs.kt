/*
 * Gson model holding the android_enabled flag, false by default in the constructor.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class RateUs(
    @SerializedName("android_enabled") val isEnabled: Boolean = false
)
