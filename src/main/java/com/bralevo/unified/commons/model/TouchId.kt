package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

/**
 * Model is used to hold data of fingerprint auth feature.
 */
data class TouchId(
        @field:SerializedName("android_enabled")
        val isEnabled: Boolean = false,
        @field:SerializedName("do_not_show_attempts_count")
        val doNotShowAttemptsCount: Int = 0,
        @field:SerializedName("reauthentication_period_in_seconds")
        val reAuthenticationPeriod: Long = 0L)
