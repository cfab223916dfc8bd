/*
 * Holds the server time zone settings from JSON: an enabled flag, a formatted string defaulting to
 * "z", and an id.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class ServerTimeZoneConfig(
    @SerializedName("enabled") val isEnabled: Boolean = false,
    @SerializedName("formatted_string") val formattedString: String = "z",
    @SerializedName("id") val id: String = "",
)
