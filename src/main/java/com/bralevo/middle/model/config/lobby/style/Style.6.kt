package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.model.OrderedJSONObject
import com.bralevo.unified.commons.model.filter.FilteredItem

class Style : FilteredItem {

    @SerializedName("lobbycomponents:header")
    private var headerSectionList: List<Section>? = null

    @SerializedName("lobbycommon:empty_list_explanation_type")
    private var emptyListExplanationType: String? = null

    @SerializedName("size:generic")
    private var genericSize: Int? = null

    @SerializedName("navigation_bar_content:navbar")
    private var navigationStyleList: OrderedJSONObject<NavigationStyle>? = null

    /**
     * Nested styles keyed by name; OrderedJSONObject keeps the entries in their JSON order.
     */
    @SerializedName("style:content")
    private var content: OrderedJSONObject<Style>? = null

    @SerializedName("menu_app_content:top_bar_content")
    private var menuStyle: OrderedJSONObject<MenuItemWrapperStyle>? = null

    @SerializedName("footer_content:content")
    private var footerContent: OrderedJSONObject<Style>? = null

    @SerializedName("boolean:rounded_corners")
    private var isRoundedCorners: Boolean? = null

    @SerializedName("boolean:newline")
    private var isNewLine: Boolean? = null

    @SerializedName("boolean:footer_enabled")
    private var footerEnabled: Boolean? = null

    @SerializedName("boolean:logged_in_enabled")
    private var loggedInEnabled: Boolean? = null

    @SerializedName("boolean:logged_out_enabled")
    private var loggedOutEnabled: Boolean? = null

    @SerializedName("boolean:clip_padding")
    private var clipPadding: Boolean? = null

    /**
     * Non-null with a false initializer, but the no-arg constructor sets it to true. A style built
     * through that constructor starts true unless the JSON says otherwise.
     */
    @SerializedName("boolean:game_icon_with_bg")
    private var gameIconWithBackground: Boolean = false

    @SerializedName("boolean:game_icon_with_name")
    private var gameIconWithName: Boolean = false

    @SerializedName("item_inactive_alpha")
    private var itemInactiveAlpha: String? = null

    // Background colors
    /** Background color of ImageView Switcher when View is disabled */
    @SerializedName("color:thumb_unselected_android")
    private var switchBackgroundUnselectedColor: String? = null

    /** Background color of ImageView Switcher when View is enabled */
    @SerializedName("color:thumb_selected_android")
    private var switchBackgroundColor: String? = null

    /** Tint color for Switcher icon/image */
    @SerializedName("color:tint_unselected")
    private var switchColor: String? = null

    /** Tint color for Switcher icon/image */
    @SerializedName("color:tint_selected")
    private var switchColorTint: String? = null

    @SerializedName("string:next_arrow_url")
    private var nextArrowUrl: String? = null

    /**
     * Carries no serialized name, so the JSON key for it is the field name itself.
     */
    private var sharedConfigStyle: Style? = null

    // type describes what style is this
    @SerializedName("string:element_type")
    private var type: String? = null


    @SerializedName("color:background")
    private var backgroundColor: String? = null

    @SerializedName("string:view_image")
    private var viewImage: String? = null

    @SerializedName("color:border_pressed")
    private var buttonBorderPressedColor: String? = null

    /** Color for background of selected element. */
    @SerializedName("color:background_selected")
    private var buttonSelectedColor: String? = null

    @SerializedName("string:fontname")
    private var fontName: String? = null

    @SerializedName("font:text")
    private var font: Style? = null

    @SerializedName("color:text")
    private var textColor: String? = null

    @SerializedName("color:text_highlighted")
    private var buttonFontColorHighlighted: String? = null

    @SerializedName("size:fontsize")
    private var textSize: Int? = null

    @SerializedName("boolean:text_all_caps")
    private var isTextAllCaps: Boolean? = null

    @SerializedName("string:image")
    private var buttonImage: String? = null

    @SerializedName("string:image_pressed")
    private var buttonImagePressed: String? = null

    @SerializedName("string:image_selected")
    private var buttonImageSelected: String? = null

    @SerializedName("string:image_activated")
    private var buttonImageActivated: String? = null

    /**
     * Either JSON key fills this field. If both are present, the one read last wins.
     */
    @SerializedName(value = "string:image_disabled", alternate = ["string:image_inactive"])
    private var buttonImageDisabled: String? = null

    @SerializedName("color:text_pressed")
    private var labelColorPressed: String? = null

    @SerializedName("color:text_activated")
    private var labelColorActivated: String? = null

    @SerializedName("string:text")
    private var text: String? = null

    /**
     * Accepts both the upper-case and the lower-case key spelling.
     */
    @SerializedName(value = "string:URL", alternate = ["string:url"])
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

    /**
     * Color of the thumb
     */
    @SerializedName("color:thumb")
    private var seekBarThumbColor: String? = null

    /**
     * Color of the thumb when disabled
     */
    @SerializedName("color:thumb_disabled")
    private var seekBarThumbDisabledColor: String? = null

    @SerializedName("color:seekbar_progress")
    private var seekBarProgressColor: String? = null

    // TextField
    @SerializedName("color:text_hint")
    private var textFieldHintColor: String? = null

    @SerializedName("color:border")
    private var borderColor: String? = null

    @SerializedName("boolean:secured")
    private var isTextFieldSecured: Boolean? = null

    @SerializedName("string:text_input_type")
    private var textFieldInputType: String? = null

    @SerializedName("string:image_left")
    private var textFieldImageLeft: String? = null

    @SerializedName("string:image_right")
    private var textFieldImageRight: String? = null

    @SerializedName("boolean:text_underline")
    private var isTextUnderline: Boolean? = null

    @SerializedName("boolean:text_bold")
    private var isTextBold: Boolean? = null

    @SerializedName("string:left_icon")
    private var buttonLeftIcon: String? = null

    @SerializedName("string:right_icon")
    private var buttonRightIcon: String? = null

    /**
     * Accepts either key naming for the same gradient object; the pressed variant below follows
     * the same rule.
     */
    @SerializedName(value = "style:gradient", alternate = ["gradient_complex:gradient"])
    private var gradientStyle: GradientStyle? = null

    @SerializedName(value = "style:gradient_pressed", alternate = ["gradient_complex:gradient_pressed"])
    private var gradientStylePressed: GradientStyle? = null

    // Values not set on this style are taken from the parent style
    fun getNavigationStyleList(): OrderedJSONObject<NavigationStyle>? {
        // A null field here means "not set on this style", not "empty"; only then is the parent
        // asked, by field name. The cast is unchecked, so the parent's field with that name must
        // hold the same type.
        return navigationStyleList
            ?: getParentStyleValue(getParentStyle(), this::navigationStyleList.name) as OrderedJSONObject<NavigationStyle>?
    }

    /**
     * Setting null does not clear the value as seen by the getter; a null field makes the getter
     * fall back to the parent style.
     */
    fun setHeaderSectionList(headerSectionList: List<Section>?) {
        this.headerSectionList = headerSectionList
    }

    fun getHeaderSectionList(): List<Section>? {
        return headerSectionList
            ?: getParentStyleValue(getParentStyle(), this::headerSectionList.name) as List<Section>?
    }

    fun setEmptyListExplanationType(emptyListExplanationType: String?) {
        this.emptyListExplanationType = emptyListExplanationType
    }

    /**
     * A null result means neither this style nor its parent defines the value; there is no further
     * default.
     */
    fun getEmptyListExplanationType(): String? {
        return emptyListExplanationType
            ?: getParentStyleValue(getParentStyle(), this::emptyListExplanationType.name) as String?
    }

    fun setGenericSize(genericSize: Int?) {
        this.genericSize = genericSize
    }

    /**
     * Resolves in three steps: this style's own value, then the parent style's, then 0. The result
     * is therefore never null, even though the return type allows it. For example, if neither this
     * style nor its parent sets a value, the result is 0; if only the parent has 12, the result is
     * 12.
     */
    fun getGenericSize(): Int? {
        return genericSize
            ?: getParentStyleValue(getParentStyle(), this::genericSize.name) as Int?
            ?: 0
    }

    /**
     * Defaults for a style built without input. Flags start true except rounded corners and new
     * line, and the three content maps start empty rather than null, so callers can read them
     * without a null check.
     */
    constructor() {
        this.content = OrderedJSONObject()
        this.menuStyle = OrderedJSONObject<MenuItemWrapperStyle>()
        this.footerContent = OrderedJSONObject<Style>()
        this.isRoundedCorners = false
        this.isNewLine = false
        this.footerEnabled = true
        this.loggedInEnabled = true
        this.loggedOutEnabled = true
        this.clipPadding = true
        this.gameIconWithBackground = true
        this.gameIconWithName = true
    }

    /**
     * Copies through the other style's getters rather than its fields, so where a getter falls
     * back to the parent style the copy stores that resolved value as its own. Fields read
     * directly (itemInactiveAlpha, nextArrowUrl, gameIconWithBackground, gameIconWithName) are
     * taken as stored, without any fallback.
     */
    constructor(other: Style) : this() {
        itemInactiveAlpha = other.itemInactiveAlpha
        switchBackgroundUnselectedColor = other.getSwitchBackgroundUnselectedColor()
        switchBackgroundColor = other.getSwitchBackgroundColor()
        switchColor = other.getSwitchColor()
        switchColorTint = other.getSwitchColorTint()
        nextArrowUrl = other.nextArrowUrl
        // The shared config style is deep-copied through this same constructor, so changing the
        // copy's shared style leaves the original untouched. A null stays null.
        sharedConfigStyle = if (other.sharedConfigStyle != null) Style(other.sharedConfigStyle!!) else null
        type = other.getType()
        backgroundColor = other.getBackgroundColor()
        viewImage = other.getViewImage()
        buttonBorderPressedColor = other.getButtonBorderPressedColor()
        buttonSelectedColor = other.getButtonSelectedColor()
        fontName = other.getFontName()
        font = other.getFont()
        textColor = other.getTextColor()
        buttonFontColorHighlighted = other.getButtonFontColorHighlighted()
        textSize = other.getTextSize()
        isTextAllCaps = other.isTextAllCaps()
        buttonImage = other.getButtonImage()
        buttonImagePressed = other.getButtonImagePressed()
        buttonImageSelected = other.getButtonImageSelected()
        buttonImageActivated = other.getButtonImageActivated()
        buttonImageDisabled = other.getButtonImageDisabled()
        labelColorPressed = other.getLabelColorPressed()
        labelColorActivated = other.getLabelColorActivated()
        text = other.getText()
        url = other.getUrl()
        imageUrlPressed = other.getImageUrlPressed()
        imageUrlActivated = other.getImageUrlActivated()
        imageUrlLand = other.getImageUrlLand()
        imageUrlLandPressed = other.getImageUrlLandPressed()
        imageUrlLandActivated = other.getImageUrlLandActivated()
        switchBackgroundUnselectedColor = other.getSwitchBackgroundUnselectedColor()
        switchBackgroundColor = other.getSwitchBackgroundColor()
        switchColor = other.getSwitchColor()
        switchColorTint = other.getSwitchColorTint()
        seekBarThumbColor = other.getSeekBarThumbColor()
        seekBarThumbDisabledColor = other.getSeekBarThumbDisabledColor()
        seekBarProgressColor = other.getSeekBarProgressColor()
        textColor = other.getTextColor()
        textFieldHintColor = other.getTextFieldHintColor()
        borderColor = other.getBorderColor()
        isTextFieldSecured = other.isTextFieldSecured()
        textFieldInputType = other.getTextFieldInputType()
        textFieldImageLeft = other.getTextFieldImageLeft()
        textFieldImageRight = other.getTextFieldImageRight()
        isTextUnderline = other.isTextUnderline()
        isTextBold = other.isTextBold()
        buttonLeftIcon = other.getButtonLeftIcon()
        buttonRightIcon = other.getButtonRightIcon()
        // Gradient styles are copied into new instances rather than shared, so the copy and the
        // original do not alias each other's gradient.
        gradientStyle = if (other.getGradientStyle() != null) GradientStyle(other.getGradientStyle()!!) else null
        gradientStylePressed = if (other.getGradientStylePressed() != null) GradientStyle(other.getGradientStylePressed()!!) else null
        gradientStyleSelected = if (other.getGradientStyleSelected() != null) GradientStyle(other.getGradientStyleSelected()!!) else null
        progressOuterCircleColor = other.getProgressOuterCircleColor()
        progressInnerCircleColor = other.getProgressInnerCircleColor()
        progressActiveColor = other.getProgressActiveColor()
        progressInactiveColor = other.getProgressInactiveColor()
        progressPlayImageUrl = other.getProgressPlayImageUrl()
        progressColor = other.getProgressColor()
        progressAnimationUmageUrl = other.getProgressAnimationUmageUrl()
        isNoElevation = other.isNoElevation()
        isRoundLeftTop = other.isRoundLeftTop()
        isRoundLeftBottom = other.isRoundLeftBottom()
        isRoundRightTop = other.isRoundRightTop()
        isRoundRightBottom = other.isRoundRightBottom()
        cornerRadius = other.getCornerRadius()
        height = other.getHeight()
        isNewLine = other.isNewLine()
        // The content map is always non-null after copying; a missing map on the other style
        // becomes an empty one.
        setContent(OrderedJSONObject<Style>(other.getContent() ?: OrderedJSONObject<Style>()))
        backgroundColor = other.getBackgroundColor()
        backgroundColorAlpha = other.getBackgroundColorAlpha()
        backgroundPressedColor = other.getBackgroundPressedColor()
        backgroundActivatedColor = other.getBackgroundActivatedColor()
        backgroundActivatedColorAlpha = other.getBackgroundActivatedColorAlpha()
        scrollTime = other.getScrollTime()
        gridStyle = other.getGridStyle()
        categoryButtonType = other.getCategoryButtonType()
        textColor = other.getTextColor()
        errorColor = other.getErrorColor()
        selectedTabIndicatorColor = other.getSelectedTabIndicatorColor()
        gameTileStyle = other.getGameTileStyle()
        gridGameTileStyle = other.getGridGameTileStyle()
        listGameTileStyle = other.getListGameTileStyle()
        // Always starts empty and is filled only when the other style has button colors. The copy
        // therefore never ends up with a null map, even if the source's was null.
        buttonColors = OrderedJSONObject<String>()
        gameManagementStyle = other.getGameManagementStyle()

        if (other.getButtonColors() != null) {
            buttonColors!!.putAll(other.getButtonColors()!!)
        }
        // The text colors, button border colors and icon separators lists below are rebuilt as new
        // lists holding the same strings. The copy ends up with an empty list, never null, when
        // the source has none, and adding to one list does not affect the other.
        textColors = ArrayList<String>()
        if (other.getTextColors() != null) {
            for (string in other.getTextColors()!!) {
                getTextColors()!!.add(string)
            }
        }
        buttonBorderColors = ArrayList<String>()
        if (other.getButtonBorderColors() != null) {
            for (string in other.getButtonBorderColors()!!) {
                getButtonBorderColors()!!.add(string)
            }
        }
        iconSeparators = ArrayList<String>()
        if (other.getIconSeparators() != null) {
            getIconSeparators()!!.addAll(other.getIconSeparators()!!)
        }

        // Unlike the lists above, the gradient list is created only when the source has one. A
        // source without a gradient leaves this field at whatever the no-arg constructor set.
        if (other.getGradient() != null) {
            gradient = ArrayList()
            getGradient()!!.addAll(other.getGradient()!!)
        }

        hasImageBorders = other.hasImageBorders()
        isHideGameTitle = other.isHideGameTitle()
        isHeightWithoutTitle = other.isHeightWithoutTitle()
        marginLeft = other.getMarginLeft()
        categoryImages = other.getCategoryImages()
        categoryBackgroundImages = other.getCategoryBackgroundImages()
        isNoElevation = other.isNoElevation()
        dropDownType = other.getDropDownType()
        dropDownItemType = other.getDropDownItemType()
        statusBarColor = other.getStatusBarColor()
        searchScreenType = other.getSearchScreenType()
        gradientStyle = if (other.getGradientStyle() != null) GradientStyle(other.getGradientStyle()!!) else null
        topBarLeftImage = other.getTopBarLeftImage()
        topBarRightImage = other.getTopBarRightImage()
        urlOpenMode = other.getUrlOpenMode()
        isTextBold = other.isTextBold()
        // Several fields (background color, text color, corner radius, height, new line, bold,
        // elevation, gradient) are assigned more than once in this constructor. The last
        // assignment is the one that remains, and each repeat reads the same getter.
        isRoundedCorners = other.isRoundedCorners()
        cornerRadius = other.getCornerRadius()
        isNewLine = other.isNewLine()
        height = other.getHeight()
        elementId = other.getElementId()
        action = other.getAction()
        gameIconWithBackground = other.gameIconWithBackground
        gameIconWithName = other.gameIconWithName
        clipPadding = other.getClipPadding()
        shadowRadius = other.getShadowRadius()
        shadowOpacity = other.getShadowOpacity()
        shadowOffsetX = other.getShadowOffsetX()
        shadowOffsetY = other.getShadowOffsetY()
        shadowColor = other.getShadowColor()
    }
}
