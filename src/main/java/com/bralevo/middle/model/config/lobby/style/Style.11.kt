package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.commons.model.OrderedJSONObject
import com.bralevo.unified.commons.model.filter.FilteredItem

open class Style : FilteredItem {

    @SerializedName("string:background_image_portrait")
    private var backgroundImagePortrait: String? = null

    @SerializedName("string:background_image_landscape")
    private var backgroundImageLandscape: String? = null

    @SerializedName("string:text_bold_type")
    private var textBoldsType: List<String>? = null

    @SerializedName("item_inactive_alpha")
    private var itemInactiveAlpha: String? = null

    @SerializedName("color:thumb_unselected_android")
    private var switchBackgroundUnselectedColor: String? = null

    @SerializedName("color:thumb_selected_android")
    private var switchBackgroundColor: String? = null

    @SerializedName("color:tint_unselected")
    private var switchColor: String? = null

    @SerializedName("color:tint_selected")
    private var switchColorTint: String? = null

    @SerializedName("string:next_arrow_url")
    private var nextArrowUrl: String? = null

    @SerializedName("color:background")
    private var backgroundColor: String? = null

    /**
     * The font is itself a nested Style. Its fields are read from a sub-object rather than a
     * single value.
     */
    @SerializedName("font:text")
    private var font: Style? = null

    @SerializedName("color:text")
    private var textColor: String? = null

    /**
     * Either JSON key fills this field. The alternate gradient_complex:gradient name is accepted
     * as well.
     */
    @SerializedName(value = "style:gradient", alternate = ["gradient_complex:gradient"])
    private var gradientStyle: GradientStyle? = null

    @SerializedName("color:background_alpha")
    private var backgroundColorAlpha: String? = null

    /**
     * A config may name this background_pressed or background_highlighted, and both end up in the
     * same field.
     */
    @SerializedName(value = "color:background_pressed", alternate = ["color:background_highlighted"])
    private var backgroundPressedColor: String? = null

    @SerializedName("grid_style")
    private var gridStyle: String? = null

    @SerializedName("string:category_button_type")
    private var categoryButtonType: String? = null

    @SerializedName("color:error")
    private var errorColor: String? = null

    @SerializedName("color:selected_tab_indicator")
    private var selectedTabIndicatorColor: String? = null

    @SerializedName("string:game_tile_style")
    private var gameTileStyle: String? = null

    @SerializedName("string:grid_game_tile_style")
    private var gridGameTileStyle: String? = null

    @SerializedName("string:list_game_tile_style")
    private var listGameTileStyle: String? = null

    @SerializedName("colors:button_color")
    private var buttonColors: OrderedJSONObject<String>? = null

    @SerializedName("string:game_management_style")
    private var gameManagementStyle: String? = null

    @SerializedName("style:text_color")
    private var textColors: List<String>? = null

    /**
     * Despite the key name, this field holds a list of border colours.
     */
    @SerializedName("style:border")
    private var buttonBorderColors: List<String>? = null

    @SerializedName("lobbylayout:icon_separator")
    private var iconSeparators: List<String>? = null

    /**
     * When this field is inherited, it is filled with a separate copy of the list rather than the
     * shared list itself.
     */
    @SerializedName("lobbycommongradient:gradient")
    private var gradient: List<GradientItemStyle>? = null

    @SerializedName("strings:category_image")
    private var categoryImages: OrderedJSONObject<String>? = null

    @SerializedName("string:category_background_image")
    private var categoryBackgroundImages: List<String>? = null

    @SerializedName("string:drop_down_type")
    private var dropDownType: String? = null

    @SerializedName("string:drop_down_item_type")
    private var dropDownItemType: String? = null

    @SerializedName("color:status_bar")
    private var statusBarColor: String? = null

    @SerializedName("string:search_screen_type")
    private var searchScreenType: String? = null

    @SerializedName("string:top_bar_left_image")
    private var topBarLeftImage: String? = null

    @SerializedName("string:top_bar_right_image")
    private var topBarRightImage: String? = null

    @SerializedName("string:url_open_mode")
    private var urlOpenMode: String? = null

    @SerializedName("string:url_show_password_toggle")
    private var urlShowPasswordToggle: String? = null

    @SerializedName("string:url_hide_password_toggle")
    private var urlHidePasswordToggle: String? = null

    /**
     * The map keys are Int, so JSON object keys here have to parse as integers.
     */
    @SerializedName("seek_values_map")
    private var seekValuesMap: Map<Int, String>? = null

    /**
     * The key is named as a string, but the field is Int, so the JSON value has to be readable as
     * an integer.
     */
    @SerializedName("string:default")
    private var defaultSeekBarValue: Int? = null

    @SerializedName("string:element_id")
    private var elementId: String? = null

    @SerializedName("string:action")
    private var action: String? = null

    @SerializedName("size:shadow_radius")
    private var shadowRadius: Int? = null

    @SerializedName("size:shadow_opacity")
    private var shadowOpacity: Float? = null

    @SerializedName("size:shadow_offset_x")
    private var shadowOffsetX: Int? = null

    @SerializedName("size:shadow_offset_y")
    private var shadowOffsetY: Int? = null

    @SerializedName("color:shadow_color")
    private var shadowColor: String? = null

    /**
     * This field has no serialized name, and only applySharedConfigStyle(key, ...) sets it. Until
     * that runs, content lookups see only this style's own entries.
     */
    private var sharedConfigStyle: Style? = null

    // Unset values fall back to the parent style's value, then to a default for the type
    fun getUrlShowPasswordToggle(): String? = getValue(urlShowPasswordToggle, ::urlShowPasswordToggle, null)
    fun setUrlHidePasswordToggle(urlHidePasswordToggle: String?) { this.urlHidePasswordToggle = urlHidePasswordToggle }
    fun getUrlHidePasswordToggle(): String? = getValue(urlHidePasswordToggle, ::urlHidePasswordToggle, null)
    fun setShadowOpacity(shadowOpacity: Float?) { this.shadowOpacity = shadowOpacity }
    fun getShadowOpacity(): Float? = getValue(shadowOpacity, ::shadowOpacity, null)
    fun setShadowRadius(shadowRadius: Int?) { this.shadowRadius = shadowRadius }
    fun getShadowRadius(): Int? = getValue(shadowRadius, ::shadowRadius, null)
    fun setShadowOffsetX(shadowOffsetX: Int?) { this.shadowOffsetX = shadowOffsetX }
    fun getShadowOffsetX(): Int? = getValue(shadowOffsetX, ::shadowOffsetX, null)
    fun setShadowOffsetY(shadowOffsetY: Int?) { this.shadowOffsetY = shadowOffsetY }
    fun getShadowOffsetY(): Int? = getValue(shadowOffsetY, ::shadowOffsetY, null)
    fun setShadowColor(shadowColor: String?) { this.shadowColor = shadowColor }
    fun getShadowColor(): String? = getValue(shadowColor, ::shadowColor, null)

    /**
     * Values already present always win, and only null fields take the shared style's value. An
     * explicitly configured value can never be overridden here, but an empty string or empty list
     * still counts as set. Calling this twice with different styles keeps the first non-null value
     * per field.
     */
    open fun applySharedConfigStyle(style: Style) {
        // These null checks read the raw field here and for nextArrowUrl. Most other fields are
        // checked through their getter instead.
        if (itemInactiveAlpha == null) itemInactiveAlpha = style.itemInactiveAlpha
        if (getFont() == null) font = style.getFont()
        if (getSwitchBackgroundUnselectedColor() == null) switchBackgroundUnselectedColor = style.getSwitchBackgroundUnselectedColor()
        if (getSwitchBackgroundColor() == null) switchBackgroundColor = style.getSwitchBackgroundColor()
        if (getSwitchColor() == null) switchColor = style.getSwitchColor()
        if (getSwitchColorTint() == null) switchColorTint = style.getSwitchColorTint()
        if (nextArrowUrl == null) nextArrowUrl = style.nextArrowUrl
        if (getBackgroundColor() == null) backgroundColor = style.getBackgroundColor()
        if (getBackgroundColorAlpha() == null) backgroundColorAlpha = style.getBackgroundColorAlpha()
        if (getBackgroundPressedColor() == null) backgroundPressedColor = style.getBackgroundPressedColor()
        if (getGridStyle() == null) gridStyle = style.getGridStyle()
        if (getCategoryButtonType() == null) categoryButtonType = style.getCategoryButtonType()
        if (getTextColor() == null) textColor = style.getTextColor()
        if (getButtonColors() == null) buttonColors = style.getButtonColors()
        if (getTextColors() == null) textColors = style.getTextColors() // text_color
        if (getTextBoldsType() == null) textBoldsType = style.getTextBoldsType() // string:text_bold_type
        if (getButtonBorderColors() == null) buttonBorderColors = style.getButtonBorderColors()
        if (getIconSeparators() == null) iconSeparators = style.getIconSeparators()
        if (getErrorColor() == null) errorColor = style.getErrorColor()
        if (getSelectedTabIndicatorColor() == null) selectedTabIndicatorColor = style.getSelectedTabIndicatorColor()
        if (getGameTileStyle() == null) gameTileStyle = style.getGameTileStyle()
        if (getGridGameTileStyle() == null) gridGameTileStyle = style.getGridGameTileStyle()
        if (getListGameTileStyle() == null) listGameTileStyle = style.getListGameTileStyle()
        if (getCategoryImages() == null) categoryImages = style.getCategoryImages()
        if (getCategoryBackgroundImages() == null) categoryBackgroundImages = style.getCategoryBackgroundImages()
        if (getBackgroundImagePortrait() == null) backgroundImagePortrait = style.getBackgroundImagePortrait()
        if (getBackgroundImageLandscape() == null) backgroundImageLandscape = style.getBackgroundImageLandscape()
        // This builds a new GradientStyle from the shared one rather than assigning the shared
        // reference directly.
        if (getGradientStyle() == null && style.getGradientStyle() != null) gradientStyle = GradientStyle(style.getGradientStyle()!!)
        if (getGradient() == null && style.getGradient() != null) {
            // This gives the style its own list, so adding or removing entries does not change the
            // shared style's list. The GradientItemStyle elements themselves are the same objects.
            gradient = mutableListOf<GradientItemStyle>().apply { addAll(style.getGradient()!!) }
        }
        if (getDropDownType() == null) dropDownType = style.getDropDownType()
        if (getDropDownItemType() == null) dropDownItemType = style.getDropDownItemType()
        if (getStatusBarColor() == null) statusBarColor = style.getStatusBarColor()
        if (getSearchScreenType() == null) searchScreenType = style.getSearchScreenType()
        if (getGameManagementStyle() == null) gameManagementStyle = style.getGameManagementStyle()
        if (getTopBarLeftImage() == null) topBarLeftImage = style.getTopBarLeftImage()
        if (getTopBarRightImage() == null) topBarRightImage = style.getTopBarRightImage()
        if (getUrlOpenMode() == null) urlOpenMode = style.getUrlOpenMode()
        if (getSeekValuesMap() == null) seekValuesMap = style.getSeekValuesMap()
        if (getDefaultSeekBarValue() == null) defaultSeekBarValue = style.getDefaultSeekBarValue()
        if (getElementId() == null) elementId = style.getElementId()
        if (getAction() == null) action = style.getAction()
        if (getShadowRadius() == null) shadowRadius = style.getShadowRadius()
        if (getShadowOpacity() == null) shadowOpacity = style.getShadowOpacity()
        if (getShadowOffsetX() == null) shadowOffsetX = style.getShadowOffsetX()
        if (getShadowOffsetY() == null) shadowOffsetY = style.getShadowOffsetY()
        if (getShadowColor() == null) shadowColor = style.getShadowColor()
    }

    fun addContentStyle(key: String, style: Style) {
        getContent().put(key, style)
    }

    fun getContentStyle(key: String?): Style? {
        // Own content is checked first, then the shared style's content, and that shared style may
        // chain to its own shared style. The chain is empty until applySharedConfigStyle(key, ...)
        // has run. A null key is allowed and simply looks up null in both places.
        return getContent()[key] ?: sharedConfigStyle?.getContentStyle(key)
    }

    /**
     * Use this for elements that cannot render without a style. When neither this style nor any
     * shared style in the chain has the key, it throws IllegalStateException instead of returning
     * null.
     */
    fun requireContentStyle(elementId: String): Style {
        return getContentStyle(elementId)
            ?: throw IllegalStateException("$elementId style is mandatory but is absent")
    }

    /**
     * The shared style is stored before anything else so that content lookups made during the
     * merge, including those from nested styles, can already fall back to it.
     */
    fun applySharedConfigStyle(key: String, sharedConfigStyle: Style) {
        this.sharedConfigStyle = sharedConfigStyle
        // This step fills this style's own unset fields first. Then the matching shared content
        // style is layered on top, and only after that is the merge pushed down to the children.
        this.applySharedConfigStyle(sharedConfigStyle)
        // When the shared style has no content entry under this key, this step is skipped and only
        // the field-level merge above applies.
        sharedConfigStyle.getContentStyle(key)?.let { applySharedValues(it) }
        // Each child is merged under its own content key, because the lambda's key shadows the
        // parameter. A child therefore pulls the shared entry for its own name, not its parent's.
        // The recursion passes the same shared root at every depth.
        getContent().forEach { (key, value) -> value.applySharedConfigStyle(key, sharedConfigStyle) }
    }
}
