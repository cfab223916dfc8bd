package com.bralevo.middle.model.config.lobby

import com.google.gson.annotations.SerializedName

/**
 * A filter tile: its title (a translation key) and its images, normal and selected.
 */
data class ContentRule(
    @SerializedName("text") val text: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("image_selected") val imageSelected: String? = null
)
