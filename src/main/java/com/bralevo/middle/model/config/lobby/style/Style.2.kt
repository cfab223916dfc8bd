package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.commons.model.filter.FilteredItem

// Each property getter falls back to the parent style's value when its own
// value is absent.
open class Style : FilteredItem {

    /**
     * The parent lookup is keyed by the Kotlin property name, so renaming a property changes which
     * parent value it inherits, unlike the JSON key in SerializedName.
     */
    @SerializedName("string:text")
    var text: String? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::text.name)

    // Also falls back to the name of the nested font style.
    @SerializedName("string:fontname")
    var fontName: String? = null
        get() {
            // font is read through its own getter first, so a parent's font can supply this
            // fallback name.
            val fontStyleName = font?.fontName
            // Order is own value, then the parent chain, then the font style's name; the font name
            // wins only when neither this style nor any parent sets fontName.
            return field ?: getParentStyleValue(getParentStyle(), ::fontName.name) ?: fontStyleName
        }

    /**
     * A null here with no parent value leaves fontName without its last fallback.
     */
    @SerializedName("font:text")
    var font: Style? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::font.name)

    @SerializedName("color:text_background")
    var textBackground: String? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::textBackground.name)

    @SerializedName("string:image")
    var buttonImage: String? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::buttonImage.name)

    @SerializedName("switch:switch_")
    var switchStyle: Style? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::switchStyle.name)

    @SerializedName("string:image_default")
    var buttonImageDefault: String? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::buttonImageDefault.name)

    @SerializedName("color:background_selected")
    var buttonSelectedColor: String? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::buttonSelectedColor.name)

    @SerializedName("color:background_disabled")
    var buttonColorDisabled: String? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::buttonColorDisabled.name)

    /**
     * Either the style or the gradient_complex key deserializes into this property.
     */
    @SerializedName(value = "style:gradient", alternate = ["gradient_complex:gradient"])
    var gradientStyle: GradientStyle? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::gradientStyle.name)

    @SerializedName(value = "style:gradient_pressed", alternate = ["gradient_complex:gradient_pressed"])
    var gradientStylePressed: GradientStyle? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::gradientStylePressed.name)

    @SerializedName(value = "style:gradient_selected", alternate = ["gradient_complex:gradient_selected"])
    var gradientStyleSelected: GradientStyle? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::gradientStyleSelected.name)

    /**
     * Only the gradient_complex key is accepted here, unlike the other gradient states.
     */
    @SerializedName("gradient_complex:gradient_disabled")
    var gradientStyleDisabled: GradientStyle? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::gradientStyleDisabled.name)

    @SerializedName("color:text_disabled")
    var buttonFontColorDisabled: String? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::buttonFontColorDisabled.name)

    @SerializedName("color:text_highlighted")
    var buttonFontColorHighlighted: String? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::buttonFontColorHighlighted.name)
}
