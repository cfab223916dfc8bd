package com.bralevo.middle.model.layouts

import com.google.gson.annotations.SerializedName

/**
 * How game tiles look ("layout"): the placeholder shown while a game image loads and where the
 * play icon goes.
 */
class LayoutInfo(
    @SerializedName("placeholder_image") val placeholderImage: String? = null,
    @SerializedName("placeholder_bg_color") val placeholderBgColor: String? = null,
    @SerializedName("game_icon_with_bg") val isGameIconWithBg: Boolean = false,
    @SerializedName("play_icon_bottom_right") val isPlayIconBottomRight: Boolean = false
)
