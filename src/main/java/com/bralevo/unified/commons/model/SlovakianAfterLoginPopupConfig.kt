/*
 * Holds the after-login popup settings from JSON: whether the popup is enabled, and the continue
 * button delay, which defaults to 5.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class SlovakianAfterLoginPopupConfig(
    @SerializedName("enabled") val isEnabled: Boolean = false,
    @SerializedName("continue_button_delay") val continueButtonDelay: Long = 5,
)
