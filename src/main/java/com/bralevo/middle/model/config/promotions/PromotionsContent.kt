package com.bralevo.middle.model.config.promotions

import com.google.gson.annotations.SerializedName

/**
 * Aspect sizes default to 0, so callers must guard any ratio built from them against division by
 * zero. The date format uses HH, a 24-hour clock field.
 */
data class PromotionsContent(
        @SerializedName("aspect_width_portrait") val aspectWidthPortrait: Int = 0,
        @SerializedName("aspect_height_portrait") val aspectHeightPortrait: Int = 0,
        @SerializedName("aspect_width_landscape") val aspectWidthLandscape: Int = 0,
        @SerializedName("aspect_height_landscape") val aspectHeightLandscape: Int = 0,
        @SerializedName("date_format") val dateFormat: String = "yyyy-MM-dd'T'HH:mm",
        @SerializedName("promotions") var promotions: List<PromotionInfo>? = null
)
