/*
 * Gson-mapped settings for showing the last login, with optional response time zone and format
 * strings.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

/**
 * Only headerTimeFormat has a non-null fallback, a day-first date with 24-hour time.
 */
data class LastLogin(
    @SerializedName("enabled") val isEnabled: Boolean = false,
    @SerializedName("header_time_enabled") val isHeaderTimeEnabled: Boolean = false,
    @SerializedName("response_time_zone") val responseTimeZone: String? = null,
    @SerializedName("response_time_format") val responseTimeFormat: String? = null,
    @SerializedName("header_time_format") val headerTimeFormat: String = "dd/MM/yyyy HH:mm"
)
