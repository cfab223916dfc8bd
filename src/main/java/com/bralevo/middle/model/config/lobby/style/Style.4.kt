package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.LobbyActionData
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.bralevo.unified.utils.Logger
import kotlin.reflect.KProperty

/**
 * Unchecked casts are needed because the default values are cast to the reified type in parent().
 */
@Suppress("UNCHECKED_CAST")
open class Style : FilteredItem {

    @SerializedName("color:link")
    private var labelLinkColor: String? = null

    @SerializedName("size:fontsize")
    private var textSize: Int? = null

    /**
     * The alternate name lets either casing of the URL key fill this field when parsed with Gson.
     */
    @SerializedName(
        value = "string:URL",
        alternate = ["string:url"]
    )
    private var url: String? = null

    @SerializedName("string:URL_pressed")
    private var imageUrlPressed: String? = null

    @SerializedName("string:URL_activated")
    private var imageUrlActivated: String? = null

    @SerializedName("string:URL_land")
    private var imageUrlLand: String? = null

    @SerializedName("string:URL_land_pressed")
    private var imageUrlLandPressed: String? = null

    @SerializedName("string:URL_land_activated")
    private var imageUrlLandActivated: String? = null

    @SerializedName("boolean:text_underline")
    private var isTextUnderline: Boolean? = null

    @SerializedName("boolean:text_bold")
    private var isTextBold: Boolean? = null

    @SerializedName("action_data:action_data_")
    private var actionData: LobbyActionData? = null

    @SerializedName("color:thumb_unselected_android")
    private var switchBackgroundUnselectedColor: String? = null

    @SerializedName("color:thumb_selected_android")
    private var switchBackgroundColor: String? = null

    @SerializedName("color:tint_unselected")
    private var switchColor: String? = null

    @SerializedName("color:tint_selected")
    private var switchColorTint: String? = null


    // Own value, else the parent style's value, else the fallback, else 0/false for Int/Boolean.
    private inline fun <reified R> R?.parent(property: KProperty<*>, fallback: R? = null): R? {
        // A value set on this style wins even if it equals the default, so setting false or 0
        // explicitly overrides a parent's true or nonzero value.
        if (this != null) return this
        // The parent value is looked up by the Kotlin property name, not the serialized key, so
        // renaming a field also changes which parent value it picks up.
        val parentValue = getParentStyleValue<R>(getParentStyle(), property.name)
        if (parentValue != null) return parentValue
        if (fallback != null) return fallback
        try {
            // Only Int and Boolean get a default; any other type with no own, parent or fallback
            // value comes back null, so String, action-data and similar getters can return null.
            when (R::class.qualifiedName) {
                "kotlin.Int" -> return 0 as R
                "kotlin.Boolean" -> return false as R
            }
        } catch (e: Exception) {
            Logger.e(e.message)
        }
        return fallback
    }


    fun getLabelLinkColor() = labelLinkColor.parent(this::labelLinkColor)


    fun setTextSize(value: Int?) {
        textSize = value
    }

    /**
     * When neither this style nor its parent sets a size, the font's size is used before falling
     * back to 0.
     */
    fun getTextSize() = textSize.parent(this::textSize, getFont()?.getTextSize())


    fun setTextUnderline(value: Boolean?) {
        isTextUnderline = value
    }

    fun isTextUnderline() = isTextUnderline.parent(this::isTextUnderline)


    fun setTextBold(value: Boolean?) {
        isTextBold = value
    }

    fun isTextBold() = isTextBold.parent(this::isTextBold)


    fun setUrl(value: String?) {
        url = value
    }

    fun getUrl() = url.parent(this::url)


    fun setActionData(value: LobbyActionData?) {
        actionData = value
    }

    fun getActionData() = actionData.parent(this::actionData)


    fun setImageUrlPressed(value: String?) {
        imageUrlPressed = value
    }

    fun getImageUrlPressed() = imageUrlPressed.parent(this::imageUrlPressed)


    fun setImageUrlActivated(value: String?) {
        imageUrlActivated = value
    }

    fun getImageUrlActivated() = imageUrlActivated.parent(this::imageUrlActivated)


    fun setImageUrlLand(value: String?) {
        imageUrlLand = value
    }

    fun getImageUrlLand() = imageUrlLand.parent(this::imageUrlLand)


    fun setImageUrlLandPressed(value: String?) {
        imageUrlLandPressed = value
    }

    fun getImageUrlLandPressed() = imageUrlLandPressed.parent(this::imageUrlLandPressed)


    fun setImageUrlLandActivated(value: String?) {
        imageUrlLandActivated = value
    }

    fun getImageUrlLandActivated() = imageUrlLandActivated.parent(this::imageUrlLandActivated)


    fun setSwitchBackgroundUnselectedColor(value: String?) {
        switchBackgroundUnselectedColor = value
    }

    /**
     * An unset unselected background falls back to the selected background color, after the parent
     * chain has been tried, so both switch states share one color unless told otherwise.
     */
    fun getSwitchBackgroundUnselectedColor() =
        switchBackgroundUnselectedColor.parent(this::switchBackgroundUnselectedColor) ?: getSwitchBackgroundColor()


    fun setSwitchBackgroundColor(value: String?) {
        switchBackgroundColor = value
    }

    fun getSwitchBackgroundColor() = switchBackgroundColor.parent(this::switchBackgroundColor)


    fun setSwitchColor(value: String?) {
        switchColor = value
    }

    fun getSwitchColor() = switchColor.parent(this::switchColor)


    /**
     * No getter reads this field, so a tint set here is only held, not resolved through the parent
     * chain.
     */
    fun setSwitchColorTint(value: String?) {
        switchColorTint = value
    }
}
