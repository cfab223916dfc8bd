package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.commons.model.OrderedJSONObject
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.bralevo.unified.utils.Logger

// Lobby style properties for colours, heights, scroll time, grid and button settings,
// and text lists. Each getter falls back to the parent style's value, then to a type
// default (0 for Int, false for Boolean, otherwise null).
open class Style : FilteredItem {

    /**
     * Gson matches JSON keys by these annotations, so fields can be renamed freely. Changing an
     * annotation string breaks reading existing config.
     */
    @SerializedName("color:background_description")
    private var background_description_color: String? = null

    /**
     * This is nullable rather than 0 so that a missing key stays distinct from an explicit zero,
     * which lets the lookup fall through to the parent style.
     */
    @SerializedName("size:phone_height")
    private var phoneHeight: Int? = null

    @SerializedName("size:tablet_height")
    private var tabHeight: Int? = null

    @SerializedName("color:background_alpha")
    private var backgroundColorAlpha: String? = null

    /**
     * Gson accepts either key for this field. If a style's JSON holds both keys, the value read
     * last wins.
     */
    @SerializedName("color:background_pressed", alternate = ["color:background_highlighted"])
    private var backgroundPressedColor: String? = null

    @SerializedName("color:background_activated")
    private var backgroundActivatedColor: String? = null

    @SerializedName("color:background_activated_alpha")
    private var backgroundActivatedColorAlpha: String? = null

    /**
     * The value is held as the raw string from the config. No number parsing happens here, so a
     * malformed value only surfaces where a caller converts it.
     */
    @SerializedName("size:scroll_time")
    private var scrollTime: String? = null

    @SerializedName("grid_style")
    private var gridStyle: String? = null

    @SerializedName("string:category_button_type")
    private var categoryButtonType: String? = null

    @SerializedName("colors:button_color")
    private var buttonColors: OrderedJSONObject<String>? = null

    @SerializedName("style:text_color")
    private var textColors: MutableList<String>? = null

    @SerializedName("string:text_bold_type")
    private var textBoldsType: List<String>? = null

    @SerializedName("style:border")
    private var buttonBorderColors: MutableList<String>? = null

    @SerializedName("lobbylayout:icon_separator")
    private var iconSeparators: List<String>? = null

    fun getPhoneHeight(): Int? {
        // Every getter reads through the property reference rather than the field, so the parent
        // fallback applies to all of them alike.
        return this::phoneHeight.getDelegatedValue()
    }

    /**
     * Each setter writes only this style's own field and leaves the parent untouched. Passing null
     * makes the getter fall back to the parent again.
     */
    fun setTabHeight(tabHeight: Int?) {
        this.tabHeight = tabHeight
    }

    fun getTabHeight(): Int? {
        return this::tabHeight.getDelegatedValue()
    }

    fun setBackgroundColorAlpha(backgroundColorAlpha: String?) {
        this.backgroundColorAlpha = backgroundColorAlpha
    }

    fun getBackgroundColorAlpha(): String? {
        return this::backgroundColorAlpha.getDelegatedValue()
    }

    fun setBackgroundPressedColor(backgroundPressedColor: String?) {
        this.backgroundPressedColor = backgroundPressedColor
    }

    fun getBackgroundPressedColor(): String? {
        return this::backgroundPressedColor.getDelegatedValue()
    }

    fun setBackgroundActivatedColor(backgroundActivatedColor: String?) {
        this.backgroundActivatedColor = backgroundActivatedColor
    }

    fun getBackgroundActivatedColor(): String? {
        return this::backgroundActivatedColor.getDelegatedValue()
    }

    fun setBackground_description_color(background_description_color: String?) {
        this.background_description_color = background_description_color
    }

    fun getBackground_description_color(): String? {
        return this::background_description_color.getDelegatedValue()
    }

    fun setBackgroundActivatedColorAlpha(backgroundActivatedColorAlpha: String?) {
        this.backgroundActivatedColorAlpha = backgroundActivatedColorAlpha
    }

    fun getBackgroundActivatedColorAlpha(): String? {
        return this::backgroundActivatedColorAlpha.getDelegatedValue()
    }

    fun setScrollTime(scrollTime: String?) {
        this.scrollTime = scrollTime
    }

    fun getScrollTime(): String? {
        return this::scrollTime.getDelegatedValue()
    }

    fun setGridStyle(gridStyle: String?) {
        this.gridStyle = gridStyle
    }

    fun getGridStyle(): String? {
        return this::gridStyle.getDelegatedValue()
    }

    fun setCategoryButtonType(categoryButtonType: String?) {
        this.categoryButtonType = categoryButtonType
    }

    fun getCategoryButtonType(): String? {
        return this::categoryButtonType.getDelegatedValue()
    }

    fun setButtonColors(buttonColors: OrderedJSONObject<String>?) {
        this.buttonColors = buttonColors
    }

    fun getButtonColors(): OrderedJSONObject<String>? {
        return this::buttonColors.getDelegatedValue()
    }

    /**
     * The list is stored as given, not copied. Later changes made through the caller's reference
     * show up in this style.
     */
    fun setTextColors(textColors: MutableList<String>?) {
        this.textColors = textColors
    }

    fun getTextColors(): MutableList<String>? {
        return this::textColors.getDelegatedValue()
    }

    fun setTextBoldsType(textBoldsType: List<String>?) {
        this.textBoldsType = textBoldsType
    }

    fun getTextBoldsType(): List<String>? {
        return this::textBoldsType.getDelegatedValue()
    }

    fun setButtonBorderColors(buttonBorderColors: MutableList<String>?) {
        this.buttonBorderColors = buttonBorderColors
    }

    fun getButtonBorderColors(): MutableList<String>? {
        return this::buttonBorderColors.getDelegatedValue()
    }

    fun setIconSeparators(iconSeparators: List<String>?) {
        this.iconSeparators = iconSeparators
    }

}
