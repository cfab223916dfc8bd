package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.commons.model.OrderedJSONObject

/**
 * A gradient of a style ("style:gradient" and its pressed, selected and disabled forms): an
 * orientation named like GradientDrawable.Orientation, and either a colour list with positions or
 * a start and an end colour.
 */
class GradientStyle() {

    @SerializedName("string:orientation")
    private var gradientOrientation: String? = null

    @SerializedName("colors:colors")
    private var gradientColors: OrderedJSONObject<String>? = null

    @SerializedName("positions:positions")
    private var gradientPositions: OrderedJSONObject<Float>? = null

    @SerializedName("color:start")
    private var gradientStartColor: String? = null

    @SerializedName("color:end")
    private var gradientEndColor: String? = null

    // The colour and position maps are copied, so the copy can change without touching other
    constructor(other: GradientStyle) : this() {
        // Strings are immutable, so the orientation and the end colours can be shared with the
        // other style.
        gradientOrientation = other.gradientOrientation
        gradientColors = other.gradientColors?.let { OrderedJSONObject(it) }
        gradientPositions = other.gradientPositions?.let { OrderedJSONObject(it) }
        gradientStartColor = other.gradientStartColor
        gradientEndColor = other.gradientEndColor
    }

    /**
     * Read-only from outside. Only Gson and the copy constructor set these fields.
     */
    fun getGradientOrientation(): String? = gradientOrientation

    fun getGradientColors(): OrderedJSONObject<String>? = gradientColors

    fun getGradientPositions(): OrderedJSONObject<Float>? = gradientPositions

    fun getGradientStartColor(): String? = gradientStartColor

    fun getGradientEndColor(): String? = gradientEndColor
}
