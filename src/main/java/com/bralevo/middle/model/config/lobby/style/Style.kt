/*
 * Holds one node of the lobby style tree that Gson fills from config JSON, and resolves each
 * attribute through a chain of fallbacks. Most getters return this style's own value, else a value
 * found up the parent chain by getParentStyleValue, which looks the property up by its Kotlin name
 * through reflection, else 0 or false for Int and Boolean values, else null. Child styles live in
 * the content, menu and footer maps, which also inherit from the parent when empty.
 * applySharedConfigStyle(key, shared) copies missing values in from a shared style and walks every
 * content child with it, while the copy constructor stores inherited values as the copy's own. The
 * parent has to be in place, from "#parent" or setParentStyleData, before values are read, since
 * no resolved value is cached.
 */
package com.bralevo.middle.model.config.lobby.style

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.LobbyActionData
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.model.OrderedJSONObject
import com.bralevo.unified.commons.model.filter.Filter
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.bralevo.unified.utils.Logger
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * Deserialized by Gson from lobby config JSON; each serialized name is "<kind>:<key>", for example
 * "color:background" or "size:fontsize". Fields left out of the JSON stay null, except the plain
 * Boolean flags, which default to false in code. The getters fall back to the parent style when
 * their own value is null.
 *
 * Unchecked casts are needed because the default values are cast to the reified type in parent().
 */
@Keep
@Suppress("UNCHECKED_CAST")
open class Style : FilteredItem {

    /**
     * No SerializedName, so Gson reads it under the JSON key basicAttributes; no getter of this
     * class applies the parent fallback to it, and callers read it as stored.
     */
    var basicAttributes: Map<String, String>? = null

    // Unset values are inherited from the parent style
    // type describes what style is this
    @SerializedName("string:element_type")
    var type: String? = null
        get() = field ?: getParentStyleValue(parentStyle, "type")

    /**
     * The next style up the chain, read from the "#parent" object or set by setParentStyleData.
     * Getters that pass this field directly and getters that call getParentStyle() reach the same
     * style, because getParentStyle only returns this field. Lookups start here and climb one link
     * per call.
     */
    @SerializedName("#parent")
    private var parentStyle: Style? = null

    /**
     * applySharedValues reads this raw field on both sides, so there a colour this style only
     * inherits counts as unset; everywhere else it is read through getBackgroundColor.
     */
    @SerializedName("color:background")
    private var backgroundColor: String? = null

    /**
     * The parent lookup first reads the parent's raw backgroundColor and, when that is null, calls
     * the parent's getBackgroundColor, so the search keeps climbing. Example: own null, parent
     * null, grandparent "#FF0000" gives "#FF0000"; with no value anywhere the result is null, as
     * String has no type default.
     */
    fun getBackgroundColor(): String? = backgroundColor ?: getParentStyleValue(parentStyle, "backgroundColor")

    /**
     * Setting null does not clear the colour a reader sees when a parent has one; it only lets
     * inheritance apply again.
     */
    fun setBackgroundColor(backgroundColor: String?) {
        this.backgroundColor = backgroundColor
    }

    /** Color for background of selected element. */
    @SerializedName("color:background_selected")
    private var buttonSelectedColor: String? = null

    @SerializedName("color:border")
    private var borderColor: String? = null

    @SerializedName("color:border_pressed")
    private var buttonBorderPressedColor: String? = null

    @SerializedName("color:text")
    private var textColor: String? = null

    @SerializedName("color:text_highlighted")
    private var buttonFontColorHighlighted: String? = null

    @SerializedName("color:background_disabled")
    private var buttonColorDisabled: String? = null

    /**
     * getTextSize resolves it as own value, then the parent chain, then the font style's size,
     * then 0; applySharedValues treats a raw 0 or less as unset.
     */
    @SerializedName("size:fontsize")
    private var textSize: Int? = null

    /**
     * An ordered map of named colours; the copy constructor puts its entries into a new map
     * instead of keeping the source's map object.
     */
    @SerializedName("colors:button_color")
    private var buttonColors: OrderedJSONObject<String>? = null

    // Background colors
    /** Background color of ImageView Switcher when View is enabled */
    @SerializedName("color:thumb_selected_android")
    private var switchBackgroundColor: String? = null

    /** Background color of ImageView Switcher when View is disabled */
    @SerializedName("color:thumb_unselected_android")
    private var switchBackgroundUnselectedColor: String? = null

    /** Tint color for Switcher icon/image */
    @SerializedName("color:tint_unselected")
    private var switchColor: String? = null

    /**
     * Tint color for Switcher icon/image. The serialized name is tint_selected while the property
     * is named switchColorTint. The parent lookup uses the Kotlin name, not the JSON name.
     */
    @SerializedName("color:tint_selected")
    private var switchColorTint: String? = null

    @SerializedName("style:border")
    private var buttonBorderColors: MutableList<String>? = null

    @SerializedName("style:text_color")
    private var textColors: MutableList<String>? = null

    @SerializedName("lobbylayout:icon_separator")
    private var iconSeparators: MutableList<String>? = null

    /**
     * getGradient gives no default for a list. The copy constructor and applySharedConfigStyle
     * copy it into a new list, while the GradientItemStyle elements themselves are shared with the
     * source.
     */
    @SerializedName("lobbycommongradient:gradient")
    private var gradient: MutableList<GradientItemStyle>? = null

    /**
     * getGenericSize returns 0 when no style in the chain sets it; applySharedValues replaces a
     * raw value of 0 or less with the shared style's raw value.
     */
    @SerializedName("size:generic")
    private var genericSize: Int? = null

    /**
     * getCornerRadius goes through parent(), so a radius unset everywhere reads as 0 rather than
     * null.
     */
    @SerializedName("size:corner_radius")
    private var cornerRadius: Int? = null

    @SerializedName("string:left_icon")
    private var buttonLeftIcon: String? = null

    @SerializedName("string:right_icon")
    private var buttonRightIcon: String? = null

    @SerializedName("string:image")
    private var buttonImage: String? = null

    @SerializedName("string:image_pressed")
    private var buttonImagePressed: String? = null

    @SerializedName("string:image_selected")
    private var buttonImageSelected: String? = null

    @SerializedName("string:image_activated")
    private var buttonImageActivated: String? = null

    /**
     * "string:image_inactive" is accepted as an alias of "string:image_disabled"; both land in
     * this one field. If a document holds both keys, whichever comes last is the one kept.
     */
    @SerializedName(value = "string:image_disabled", alternate = ["string:image_inactive"])
    private var buttonImageDisabled: String? = null

    /**
     * The four memory bar colours inherit one at a time through getColor1 to getColor4, so a style
     * may set color1 and still take color2 from its parent.
     */
    @SerializedName(COLOR1_KEY)
    private var color1: String? = null

    @SerializedName(COLOR2_KEY)
    private var color2: String? = null

    @SerializedName(COLOR3_KEY)
    private var color3: String? = null

    @SerializedName(COLOR4_KEY)
    private var color4: String? = null

    @SerializedName("string:text")
    private var text: String? = null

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

    @SerializedName("color:text_pressed")
    private var labelColorPressed: String? = null

    @SerializedName("color:text_activated")
    private var labelColorActivated: String? = null

    /**
     * getTabHeight goes through getDelegatedValue with Int, so an unset tab height resolves to 0.
     */
    @SerializedName("size:tablet_height")
    private var tabHeight: Int? = null

    /**
     * Public with an inheriting getter, so outside readers and the null check in applySharedValues
     * both see the inherited value; a shared value is copied in only when no parent provides one
     * either.
     */
    @SerializedName("string:view_image")
    var viewImage: String? = null
        get() = field ?: getParentStyleValue(parentStyle, "viewImage")

    @SerializedName(BACKGROUND_IMAGE_LANDSCAPE_KEY)
    private var backgroundImageLandscape: String? = null

    @SerializedName(BACKGROUND_IMAGE_PORTRAIT_KEY)
    private var backgroundImagePortrait: String? = null

    @SerializedName(LEFT_BOTTOM_BACKGROUND_IMAGE_KEY)
    private var leftBottomBackgroundImage: String? = null

    @SerializedName(RIGHT_TOP_BACKGROUND_IMAGE_KEY)
    private var rightTopBackgroundImage: String? = null

    @SerializedName("color:background_description")
    private var background_description_color: String? = null

    /**
     * getSeekValuesMap inherits it with no default, and applySharedConfigStyle takes the shared
     * style's map object itself, not a copy.
     */
    @SerializedName("seek_values_map")
    private var seekValuesMap: Map<Int, String>? = null

    /**
     * Read through getGradientStyleDisabled, which inherits it; neither the copy constructor nor
     * applySharedValues assigns it.
     */
    @SerializedName("gradient_complex:gradient_disabled")
    private var gradientStyleDisabled: GradientStyle? = null

    @SerializedName(
        value = "lobbylayoutgradien:gradient_button_styles",
        alternate = arrayOf("gradient_colors_content:gradient_button_styles")
    )
    private var gradientStyleList: OrderedJSONObject<GradientStyle>? = null

    /**
     * Nested child styles keyed by name. OrderedJSONObject is used so the order the children
     * appear in the JSON is kept. The no-arg constructor sets it, so it is never uninitialized.
     */
    @SerializedName(CONTENT_KEY)
    private lateinit var content: OrderedJSONObject<Style>

    /**
     * Starts as an empty map from the no-arg constructor; getMenuStyle treats an empty map as
     * unset and then looks to the parent.
     */
    @SerializedName(MENU_STYLE_KEY)
    private lateinit var menuStyle: OrderedJSONObject<MenuItemWrapperStyle>

    /**
     * Starts empty like content; getFooterContent returns the parent's footer map when this one is
     * empty and the parent's is not.
     */
    @SerializedName(FOOTER_CONTENT_KEY)
    private lateinit var footerContent: OrderedJSONObject<Style>

    /**
     * Inherited only as a whole map: a style with its own navigation map, even a smaller one,
     * takes no entries from the parent's.
     */
    @SerializedName("navigation_bar_content:navbar")
    private var navigationStyleList: OrderedJSONObject<NavigationStyle>? = null

    @SerializedName("lobbycomponents:header")
    private var headerSectionList: List<Section>? = null

    /**
     * The copy constructor and applySharedConfigStyle wrap inherited gradient styles in
     * GradientStyle(...), so the receiving style holds its own instance rather than the source's.
     */
    @SerializedName(value = "style:gradient", alternate = ["gradient_complex:gradient"])
    private var gradientStyle: GradientStyle? = null

    @SerializedName(value = "style:gradient_pressed", alternate = ["gradient_complex:gradient_pressed"])
    private var gradientStylePressed: GradientStyle? = null

    @SerializedName(value = "style:gradient_selected", alternate = ["gradient_complex:gradient_selected"])
    private var gradientStyleSelected: GradientStyle? = null

    @SerializedName("color:background_activated")
    private var backgroundActivatedColor: String? = null

    @SerializedName("color:background_activated_alpha")
    private var backgroundActivatedColorAlpha: String? = null

    @SerializedName("color:progress_completed")
    private var colorProgressCompleted: String? = null

    /**
     * getPhoneHeight goes through getDelegatedValue with Int, so an unset phone height resolves to
     * 0.
     */
    @SerializedName(PHONE_HEIGHT_KEY)
    private var phoneHeight: Int? = null

    @SerializedName("size:list_item_top_offset")
    private var listItemTopOffset: Int? = null

    @SerializedName("size:list_item_bottom_offset")
    private var listItemBottomOffset: Int? = null

    @SerializedName("color:background_alpha")
    private var backgroundColorAlpha: String? = null

    /**
     * "color:background_highlighted" is read as the pressed colour, so highlighted and pressed
     * share one value. If a style's JSON holds both keys, the value read last wins.
     */
    @SerializedName(
        value = "color:background_pressed",
        alternate = arrayOf("color:background_highlighted")
    )
    private var backgroundPressedColor: String? = null

    @SerializedName("string:progress_play_image")
    private var progressPlayImageUrl: String? = null

    /**
     * Inherits through its getter; applySharedConfigStyle copies the shared style's resolved
     * elementId only when this style and all its parents have none.
     */
    @SerializedName("string:element_id")
    var elementId: String? = null
        get() = field ?: getParentStyleValue(parentStyle, "elementId")

    @SerializedName("string:progress_animation_image")
    private var progressAnimationUmageUrl: String? = null

    @SerializedName("color:progress_")
    private var progressColor: String? = null

    @SerializedName("color:progress_active")
    private var progressActiveColor: String? = null

    /**
     * getElevation goes through parent(), so an unset elevation reads 0 and callers cannot tell it
     * from an explicit 0.
     */
    @SerializedName("size:elevation")
    private var elevation: Int? = null

    /**
     * isNoElevation() resolves an unset value to false. applySharedValues instead reads this raw
     * field and replaces anything but true with the shared raw value, which can put null back.
     */
    @SerializedName("boolean:no_elevation")
    private var isNoElevation: Boolean? = null

    @SerializedName("color:progress_inactive")
    private var progressInactiveColor: String? = null

    /**
     * Kept as a string; getScrollTime inherits it with no default, so unset everywhere gives null.
     */
    @SerializedName("size:scroll_time")
    private var scrollTime: String? = null

    @SerializedName("color:progress_outer_circle")
    private var progressOuterCircleColor: String? = null

    @SerializedName("color:progress_inner_circle")
    private var progressInnerCircleColor: String? = null

    @SerializedName("grid_style")
    private var gridStyle: String? = null

    @SerializedName("string:category_button_type")
    private var categoryButtonType: String? = null

    @SerializedName("color:error")
    private var errorColor: String? = null

    @SerializedName("string:game_tile_style")
    private var gameTileStyle: String? = null

    @SerializedName("string:grid_game_tile_style")
    private var gridGameTileStyle: String? = null

    @SerializedName("string:list_game_tile_style")
    private var listGameTileStyle: String? = null

    @SerializedName("string:search_screen_type")
    private var searchScreenType: String? = null

    @SerializedName("string:game_management_style")
    private var gameManagementStyle: String? = null

    /**
     * hasImageBorders(), isHideGameTitle() and isHeightWithoutTitle() resolve an unset flag to
     * false, so the copy constructor stores an explicit false for each of them.
     */
    @SerializedName("boolean:image_borders")
    private var hasImageBorders: Boolean? = null

    @SerializedName("boolean:hide_game_title")
    private var isHideGameTitle: Boolean? = null

    @SerializedName("boolean:height_without_title")
    private var isHeightWithoutTitle: Boolean? = null

    @SerializedName("strings:category_image")
    private var categoryImages: OrderedJSONObject<String>? = null

    @SerializedName("string:category_background_image")
    private var categoryBackgroundImages: List<String>? = null

    @SerializedName("string:drop_down_type")
    private var dropDownType: String? = null

    @SerializedName("string:drop_down_item_type")
    private var dropDownItemType: String? = null

    @SerializedName("color:text_background")
    private var textBackground: String? = null

    @SerializedName("color:status_bar")
    private var statusBarColor: String? = null

    @SerializedName("string:url_open_mode")
    private var urlOpenMode: String? = null

    @SerializedName("color:link")
    private var labelLinkColor: String? = null

    @SerializedName("string:text_alignment")
    private var textAlignment: Alignment? = null

    /**
     * The four corner flags inherit separately and each resolves to false when unset; the copy
     * constructor stores that false as the copy's own value.
     */
    @SerializedName("boolean:round_left_top")
    private var isRoundLeftTop: Boolean? = null

    @SerializedName("boolean:round_left_bottom")
    private var isRoundLeftBottom: Boolean? = null

    @SerializedName("boolean:round_right_top")
    private var isRoundRightTop: Boolean? = null

    @SerializedName("boolean:round_right_bottom")
    private var isRoundRightBottom: Boolean? = null

    @SerializedName("color:shadow_color")
    private var shadowColor: String? = null

    @SerializedName("size:shadow_offset_y")
    private var shadowOffsetY: Int? = null

    @SerializedName("size:shadow_offset_x")
    private var shadowOffsetX: Int? = null

    /**
     * getShadowOpacity gives null when unset anywhere, since Float matches neither the Int nor the
     * Boolean branch of getValue, while the three Int shadow values resolve to 0.
     */
    @SerializedName("size:shadow_opacity")
    private var shadowOpacity: Float? = null

    @SerializedName("size:shadow_radius")
    private var shadowRadius: Int? = null

    @SerializedName("lobbycommon:empty_list_explanation_type")
    private var emptyListExplanationType: String? = null

    @SerializedName(IS_RIPPLE_DISABLED_KEY)
    private var isRippleDisabled: Boolean? = null

    /**
     * getAdjustCategoryTitleSize resolves to own, inherited or false, so its result is never null.
     */
    @SerializedName(ADJUST_CATEGORY_TITLE_SIZE_KEY)
    private var adjustCategoryTitleSize: Boolean? = null

    @SerializedName("color:3_dots_menu_divider")
    private var dotsMenuDividerColor: String? = null

    @SerializedName("color:selected_tab_indicator")
    private var selectedTabIndicatorColor: String? = null

    @SerializedName("string:top_bar_left_image")
    private var topBarLeftImage: String? = null

    @SerializedName("string:top_bar_right_image")
    private var topBarRightImage: String? = null

    @SerializedName("string:category_style")
    private var categoryStyle: String? = null

    /**
     * A whole nested Style is used to carry font settings under "font:text", not just a plain
     * value. Its fields are read from a sub-object rather than a single value.
     */
    @SerializedName("font:text")
    private var font: Style? = null

    /**
     * The no-arg constructor stores false here, so a Gson-built style without this key holds a
     * non-null false and isRoundedCorners() returns it without asking the parent.
     */
    @SerializedName(IS_ROUNDED_CORNERS_KEY)
    private var isRoundedCorners: Boolean? = null

    // TextField
    @SerializedName("string:image_left")
    private var textFieldImageLeft: String? = null

    @SerializedName("string:image_right")
    private var textFieldImageRight: String? = null

    @SerializedName("color:text_hint")
    private var textFieldHintColor: String? = null

    @SerializedName("string:text_input_type")
    private var textFieldInputType: String? = null

    /**
     * Color of the thumb. The thumb color and the disabled thumb color inherit on their own.
     * Setting one does not supply the other.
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

    /**
     * internal and typed Int; getDefaultSeekBarValue resolves it to own, inherited or 0.
     */
    @SerializedName("string:default")
    internal var defaultSeekBarValue: Int? = null

    @SerializedName("color:progress_min_track")
    private var progressColorMin: String? = null

    @SerializedName("color:progress_max_track")
    private var progressColorMax: String? = null

    /**
     * Own value or the nearest parent's; no default, so unset everywhere gives null.
     */
    @SerializedName("string:time_format")
    var timeFormat: String? = null
        get() = field ?: getParentStyleValue(parentStyle, "timeFormat")

    @SerializedName("boolean:secured")
    private var isTextFieldSecured: Boolean? = null

    /**
     * isTextBold() resolves to false when unset; toSimpleLabelStyle copies the raw field instead,
     * so a label style built from a style that only inherits boldness gets null.
     */
    @SerializedName("boolean:text_bold")
    private var isTextBold: Boolean? = null

    @SerializedName("boolean:text_underline")
    private var isTextUnderline: Boolean? = null

    @SerializedName("string:text_bold_type")
    private var textBoldsType: List<String>? = null

    @SerializedName("boolean:clip_padding")
    private var clipPadding: Boolean? = null

    /**
     * A plain Boolean, so a missing key leaves false and the value is never read from a parent;
     * isVisible is simply its negation.
     */
    @SerializedName("boolean:is_hidden")
    private var isHidden: Boolean = false

    /**
     * Own value or the nearest parent's; no default applies to a string.
     */
    @SerializedName("color:background_submenu")
    var backgroundColorSubmenu: String? = null
        get() = field ?: getParentStyleValue(parentStyle, "backgroundColorSubmenu")

    /**
     * Not annotated, so it is filled in from code rather than from this style's own JSON; only
     * applySharedConfigStyle(key, ...) sets it. Until that runs, content lookups see only this
     * style's own entries.
     */
    var sharedConfigStyle: Style? = null

    // Accessors of the fields above that the copy constructor, applySharedConfigStyle and
    // StyleHelper read: own value, else the parent's, else 0 or false for Int and Boolean

    fun getCornerRadius(): Int? = cornerRadius.parent(this::cornerRadius)

    fun setCornerRadius(cornerRadius: Int?) {
        this.cornerRadius = cornerRadius
    }

    /**
     * No default applies to a list, so a gradient unset anywhere in the chain gives null; callers
     * that copy it check for null first.
     */
    fun getGradient(): MutableList<GradientItemStyle>? = gradient.parent(this::gradient)

    fun getProgressPlayImageUrl(): String? = progressPlayImageUrl.parent(this::progressPlayImageUrl)

    fun getProgressAnimationUmageUrl(): String? = progressAnimationUmageUrl.parent(this::progressAnimationUmageUrl)

    fun getProgressColor(): String? = progressColor.parent(this::progressColor)

    fun getProgressActiveColor(): String? = progressActiveColor.parent(this::progressActiveColor)

    fun getProgressInactiveColor(): String? = progressInactiveColor.parent(this::progressInactiveColor)

    fun getProgressOuterCircleColor(): String? = progressOuterCircleColor.parent(this::progressOuterCircleColor)

    fun getProgressInnerCircleColor(): String? = progressInnerCircleColor.parent(this::progressInnerCircleColor)

    fun getProgressColorMin(): String? = progressColorMin.parent(this::progressColorMin)

    fun getProgressColorMax(): String? = progressColorMax.parent(this::progressColorMax)

    fun getElevation(): Int? = elevation.parent(this::elevation)

    /**
     * The typed local picks the Boolean? property rather than this function of the same name;
     * parent() then returns own, inherited or false, never null.
     */
    fun isNoElevation(): Boolean? {
        val property: KProperty0<Boolean?> = ::isNoElevation
        return isNoElevation.parent(property)
    }

    fun getSearchScreenType(): String? = searchScreenType.parent(this::searchScreenType)

    fun getGameManagementStyle(): String? = gameManagementStyle.parent(this::gameManagementStyle)

    /**
     * Inherited as a whole map with no default; an own map, even with fewer entries, hides the
     * parent's.
     */
    fun getCategoryImages(): OrderedJSONObject<String>? = categoryImages.parent(this::categoryImages)

    fun getCategoryBackgroundImages(): List<String>? = categoryBackgroundImages.parent(this::categoryBackgroundImages)

    fun getDropDownType(): String? = dropDownType.parent(this::dropDownType)

    fun getDropDownItemType(): String? = dropDownItemType.parent(this::dropDownItemType)

    /**
     * Own or inherited, else null; applySharedConfigStyle fills it from the shared style only when
     * this result is null.
     */
    fun getStatusBarColor(): String? = statusBarColor.parent(this::statusBarColor)

    fun setStatusBarColor(statusBarColor: String?) {
        this.statusBarColor = statusBarColor
    }


    // Each property getter falls back to the parent style's value when its own
    // value is absent.

    fun getText(): String? = text ?: getParentStyleValue(getParentStyle(), ::text.name)

    fun setText(text: String?) {
        this.text = text
    }

    // Also falls back to the name of the nested font style.
    @SerializedName("string:fontname")
    var fontName: String? = null
        get() {
            // The font's name is read before the own field is checked, so the nested font style's
            // getter runs on every read. Result order: own name, then the parent chain, then the
            // font style's name; e.g. own null, no parent, font named "Sans" gives "Sans".
            val fontStyleName = getFont()?.fontName
            return field ?: getParentStyleValue(getParentStyle(), ::fontName.name) ?: fontStyleName
        }

    /**
     * Returns the nested font style, own or inherited; getTextSize and fontName both fall back to
     * it last.
     */
    fun getFont(): Style? = font ?: getParentStyleValue(getParentStyle(), ::font.name)

    fun setFont(font: Style?) {
        this.font = font
    }

    fun getTextBackground(): String? = textBackground ?: getParentStyleValue(getParentStyle(), ::textBackground.name)

    fun getButtonImage(): String? = buttonImage ?: getParentStyleValue(getParentStyle(), ::buttonImage.name)

    fun setButtonImage(buttonImage: String?) {
        this.buttonImage = buttonImage
    }

    /**
     * A nested style inherited whole from the parent when this style has none; the copy
     * constructor does not assign it.
     */
    @SerializedName("switch:switch_")
    var switchStyle: Style? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::switchStyle.name)

    /**
     * Each getter passes the field's own name to the parent lookup, so renaming a field also
     * changes which parent value is read; the SerializedName key is separate and stays the same.
     * An unset field falls back to the parent's value; only null counts as unset, so an empty
     * string set here still hides the parent's value.
     */
    @SerializedName("string:image_default")
    var buttonImageDefault: String? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::buttonImageDefault.name)

    fun getButtonSelectedColor(): String? = buttonSelectedColor ?: getParentStyleValue(getParentStyle(), ::buttonSelectedColor.name)

    fun getButtonColorDisabled(): String? = buttonColorDisabled ?: getParentStyleValue(getParentStyle(), ::buttonColorDisabled.name)

    /**
     * An inherited value comes back as the parent's own instance, so changing the returned object
     * changes the parent's gradient as well.
     */
    fun getGradientStyle(): GradientStyle? = gradientStyle ?: getParentStyleValue(getParentStyle(), ::gradientStyle.name)

    fun getGradientStylePressed(): GradientStyle? = gradientStylePressed ?: getParentStyleValue(getParentStyle(), ::gradientStylePressed.name)

    fun getGradientStyleSelected(): GradientStyle? = gradientStyleSelected ?: getParentStyleValue(getParentStyle(), ::gradientStyleSelected.name)

    fun getGradientStyleDisabled(): GradientStyle? = gradientStyleDisabled ?: getParentStyleValue(getParentStyle(), ::gradientStyleDisabled.name)

    /**
     * Own value or the nearest parent's; no default, so unset everywhere gives null.
     */
    @SerializedName("color:text_disabled")
    var buttonFontColorDisabled: String? = null
        get() = field ?: getParentStyleValue(getParentStyle(), ::buttonFontColorDisabled.name)

    fun getButtonFontColorHighlighted(): String? = buttonFontColorHighlighted ?: getParentStyleValue(getParentStyle(), ::buttonFontColorHighlighted.name)

    fun setButtonFontColorHighlighted(buttonFontColorHighlighted: String?) {
        this.buttonFontColorHighlighted = buttonFontColorHighlighted
    }

    // The accessors below, for the button images, labels, icons, rounding flags and visibility
    // flags, fall back to the parent style when a value is not set.

    fun setButtonImagePressed(buttonImagePressed: String?) {
        this.buttonImagePressed = buttonImagePressed
    }

    /**
     * Falls back only to a parent's pressed image, not to this style's own buttonImage; a pressed
     * state with no image anywhere reads null.
     */
    fun getButtonImagePressed(): String? =
        buttonImagePressed ?: getParentStyleValue(getParentStyle(), ::buttonImagePressed.name)

    fun setButtonImageSelected(buttonImageSelected: String?) {
        this.buttonImageSelected = buttonImageSelected
    }

    fun getButtonImageSelected(): String? =
        buttonImageSelected ?: getParentStyleValue(getParentStyle(), ::buttonImageSelected.name)

    fun setButtonImageActivated(buttonImageActivated: String?) {
        this.buttonImageActivated = buttonImageActivated
    }

    fun getButtonImageActivated(): String? =
        buttonImageActivated ?: getParentStyleValue(getParentStyle(), ::buttonImageActivated.name)

    fun setButtonImageDisabled(buttonImageDisabled: String?) {
        this.buttonImageDisabled = buttonImageDisabled
    }

    fun getButtonImageDisabled(): String? =
        buttonImageDisabled ?: getParentStyleValue(getParentStyle(), ::buttonImageDisabled.name)

    fun setButtonLeftIcon(buttonLeftIcon: String?) {
        this.buttonLeftIcon = buttonLeftIcon
    }

    fun getButtonLeftIcon(): String? =
        buttonLeftIcon ?: getParentStyleValue(getParentStyle(), ::buttonLeftIcon.name)

    fun setButtonRightIcon(buttonRightIcon: String?) {
        this.buttonRightIcon = buttonRightIcon
    }

    fun getButtonRightIcon(): String? =
        buttonRightIcon ?: getParentStyleValue(getParentStyle(), ::buttonRightIcon.name)

    fun setHidden(isHidden: Boolean) {
        this.isHidden = isHidden
    }

    fun isHidden(): Boolean = isHidden
    /**
     * Derived from isHidden on every call, so it has no field of its own and is not inherited.
     */
    fun isVisible(): Boolean = isHidden().not()

    /**
     * Plain flags with no inheritance: a missing key leaves false, and no getter asks the parent.
     */
    @SerializedName("boolean:apply_installer_background_color")
    var applyInstallerBackgroundColor: Boolean = false

    @SerializedName("boolean:apply_installer_text_color")
    var applyInstallerTextColor: Boolean = false

    fun setRoundLeftTop(isRoundLeftTop: Boolean?) {
        this.isRoundLeftTop = isRoundLeftTop
    }

    // The typed reference picks the property over the function of the same name.
    fun isRoundLeftTop(): Boolean {
        val property: KProperty0<Boolean?> = ::isRoundLeftTop
        // Unlike the String getters, a flag unset here and in every parent yields false, never
        // null.
        return isRoundLeftTop ?: getParentStyleValue(getParentStyle(), property.name)
            ?: false
    }

    fun setRoundLeftBottom(isRoundLeftBottom: Boolean?) {
        this.isRoundLeftBottom = isRoundLeftBottom
    }

    fun isRoundLeftBottom(): Boolean {
        val property: KProperty0<Boolean?> = ::isRoundLeftBottom
        return isRoundLeftBottom ?: getParentStyleValue(getParentStyle(), property.name)
            ?: false
    }

    fun setRoundRightTop(isRoundRightTop: Boolean?) {
        this.isRoundRightTop = isRoundRightTop
    }

    fun isRoundRightTop(): Boolean {
        val property: KProperty0<Boolean?> = ::isRoundRightTop
        return isRoundRightTop ?: getParentStyleValue(getParentStyle(), property.name)
            ?: false
    }

    fun setRoundRightBottom(isRoundRightBottom: Boolean?) {
        this.isRoundRightBottom = isRoundRightBottom
    }

    fun isRoundRightBottom(): Boolean {
        val property: KProperty0<Boolean?> = ::isRoundRightBottom
        return isRoundRightBottom ?: getParentStyleValue(getParentStyle(), property.name)
            ?: false
    }

    fun setLabelColorPressed(labelColorPressed: String?) {
        this.labelColorPressed = labelColorPressed
    }

    fun getLabelColorPressed(): String? =
        labelColorPressed ?: getParentStyleValue(getParentStyle(), ::labelColorPressed.name)

    fun setLabelColorActivated(labelColorActivated: String?) {
        this.labelColorActivated = labelColorActivated
    }

    fun getLabelColorActivated(): String? =
        labelColorActivated ?: getParentStyleValue(getParentStyle(), ::labelColorActivated.name)

    fun setLabelLinkColor(labelLinkColor: String?) {
        this.labelLinkColor = labelLinkColor
    }

    // Own value, else the parent style's value, else the fallback, else 0/false for Int/Boolean.
    private inline fun <reified R> R?.parent(property: KProperty<*>, fallback: R? = null): R? {
        // Steps run in order: own value, parent chain by the property's Kotlin name, the caller's
        // fallback, then a default chosen from R's qualified name. Example: getCornerRadius with
        // nothing set anywhere reaches the when with R = Int and returns 0; getStatusBarColor in
        // the same case has R = String, matches neither branch and returns the null fallback.
        if (this != null) return this
        // property.name is the Kotlin name, so which parent value is read does not depend on the
        // SerializedName key.
        val parentValue = getParentStyleValue<R>(getParentStyle(), property.name)
        if (parentValue != null) return parentValue
        if (fallback != null) return fallback
        // The cast only runs on the branch whose name matches R, so R is then exactly Int or
        // Boolean; the catch only logs.
        try {
            when (R::class.qualifiedName) {
                "kotlin.Int" -> return 0 as R
                "kotlin.Boolean" -> return false as R
            }
        } catch (e: Exception) {
            Logger.e(e.message)
        }
        return fallback
    }


    /**
     * No declared return type, so the String? inferred from parent() is the public signature.
     */
    fun getLabelLinkColor() = labelLinkColor.parent(this::labelLinkColor)


    fun setTextSize(value: Int?) {
        textSize = value
    }

    /**
     * The font's size is computed as the fallback before the lookup, and it is itself 0 when the
     * font has none. Example: own null, no parent value, font size 18 gives 18; with no font at
     * all the result is 0.
     */
    fun getTextSize(): Int? = textSize.parent(this::textSize, getFont()?.getTextSize())


    fun setTextUnderline(value: Boolean?) {
        isTextUnderline = value
    }

    /**
     * Goes through parent() with Boolean, so an unset underline flag resolves to false, never
     * null.
     */
    fun isTextUnderline(): Boolean? = isTextUnderline.parent(this::isTextUnderline)


    fun setTextBold(value: Boolean?) {
        isTextBold = value
    }

    fun isTextBold(): Boolean? = isTextBold.parent(this::isTextBold)


    @SerializedName(
        value = "string:URL",
        alternate = ["string:url"]
    )
    /**
     * Both "string:URL" and "string:url" fill it. The getter inherits with no default, and the
     * null check in applySharedValues calls this getter, so a shared url is used only when no
     * parent has one.
     */
    var url: String? = null
        get() = field.parent(this::url)


    /**
     * The key ends in an underscore, like "filter:filter_", and must match the config verbatim.
     */
    @SerializedName("action_data:action_data_")
    var actionData: LobbyActionData? = null
        get() = field.parent(this::actionData)


    fun setImageUrlPressed(value: String?) {
        imageUrlPressed = value
    }

    /**
     * The pressed, activated and landscape image URLs inherit one at a time; none falls back to
     * another, e.g. a missing landscape URL does not take the portrait one.
     */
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
     * A third step applies here: with no unselected colour anywhere, the enabled switch background
     * colour, itself inherited, is used. Example: own null, parent null, switchBackgroundColor
     * "#00FF00" gives "#00FF00".
     */
    fun getSwitchBackgroundUnselectedColor() =
        switchBackgroundUnselectedColor.parent(this::switchBackgroundUnselectedColor) ?: getSwitchBackgroundColor()


    fun setSwitchBackgroundColor(value: String?) {
        switchBackgroundColor = value
    }

    /**
     * Own or inherited, else null; getSwitchBackgroundUnselectedColor uses it as its last
     * fallback.
     */
    fun getSwitchBackgroundColor() = switchBackgroundColor.parent(this::switchBackgroundColor)


    fun setSwitchColor(value: String?) {
        switchColor = value
    }

    fun getSwitchColor() = switchColor.parent(this::switchColor)


    fun setSwitchColorTint(value: String?) {
        switchColorTint = value
    }

    /**
     * Almost every value of this part reads its own value first and falls back to the parent
     * style when its own value is null. A getter then returns, in order: its own non-null value,
     * else a non-null parent value, else a type default for Boolean properties, else null.
     */

    @SerializedName("size:height")
    var height: Int? = null
        get() {
            // Only a null field triggers fallback. An explicit value, 0 included, hides the
            // parent's value.
            if (field == null) {
                val parentValue = getParentStyleValue<Int>(parentStyle, ::height.name)
                if (parentValue != null) {
                    return parentValue
                }
            }
            // The field is reached either when it is non-null, its own value winning over any
            // parent, or when no parent sets it, in which case it returns null: unlike the
            // margins, an unset height has no 0 default.
            return field
        }

    @SerializedName("dimension:width")
    var width: String? = null
        get() {
            // With own null and no parent value, the when compares String's qualified name with
            // Int's and Boolean's; neither matches, so the getter falls through and returns the
            // null field. The same holds for every String dimension getter that follows.
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::width.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:left")
    var dimensionLeft: String? = null
        get() {
            // Each side inherits on its own: a style can set dimensionLeft and still take
            // dimensionTop from its parent.
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::dimensionLeft.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:top")
    var dimensionTop: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::dimensionTop.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:right")
    var dimensionRight: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::dimensionRight.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:bottom")
    var dimensionBottom: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::dimensionBottom.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:padding_left")
    var paddingLeft: String? = null
        get() {
            // Paddings inherit per side like the dimensions above and, like them, resolve to null
            // rather than 0 when no style in the chain sets them; margins resolve to 0 instead.
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::paddingLeft.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:padding_top")
    var paddingTop: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::paddingTop.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:padding_right")
    var paddingRight: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::paddingRight.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:padding_bottom")
    var paddingBottom: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::paddingBottom.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("filter:filter_")
    override var filter: Filter? = null
        get() {
            // Overrides the filter of FilteredItem, so code reading it through that interface also
            // gets the inherited value, as the parent's own Filter instance.
            if (field == null) {
                val parentValue = getParentStyleValue<Filter>(parentStyle, ::filter.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (Filter::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as Filter?
                        Int::class.qualifiedName -> return 0 as Filter?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("boolean:is_oriented")
    var isOriented: Boolean? = null
        get() {
            // Boolean matches the first branch, so an unset orientation flag with no parent value
            // reads false, never null.
            if (field == null) {
                val parentValue = getParentStyleValue<Boolean>(parentStyle, ::isOriented.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (Boolean::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as Boolean?
                        Int::class.qualifiedName -> return 0 as Boolean?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_width")
    var orientationLandscapeWidth: String? = null
        get() {
            // The landscape dimensions are separate from width and the side dimensions; each falls
            // back only to the same-named property of a parent, not to the plain width or side.
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeWidth.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_height")
    var orientationLandscapeHeight: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeHeight.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_top")
    var orientationLandscapeTop: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeTop.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_bottom")
    var orientationLandscapeBottom: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeBottom.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_left")
    var orientationLandscapeLeft: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeLeft.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_right")
    var orientationLandscapeRight: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeRight.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    fun getTextAlignment(): Alignment? {
        // Alignment matches neither type name, so with no value anywhere in the chain the result
        // is null.
        if (textAlignment == null) {
            val parentValue = getParentStyleValue<Alignment>(parentStyle, ::textAlignment.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (Alignment::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as Alignment?
                    Int::class.qualifiedName -> return 0 as Alignment?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return textAlignment
    }

    fun getSwitchColorTint(): String? {
        if (switchColorTint == null) {
            val parentValue = getParentStyleValue<String>(parentStyle, ::switchColorTint.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (String::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as String?
                    Int::class.qualifiedName -> return 0 as String?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return switchColorTint
    }

    /**
     * This getter never falls back to the parent style; the value stays null unless this style
     * sets it itself.
     */
    fun getButtonBorderPressedColor(): String? = buttonBorderPressedColor

    @SerializedName("dimension:radius")
    var buttonRadius: String? = null
        get() {
            // Read from "dimension:radius" as a string and kept apart from cornerRadius, an Int
            // under "size:corner_radius"; neither falls back to the other.
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::buttonRadius.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    fun setTextColor(textColor: String?) {
        this.textColor = textColor
    }

    fun getTextColor(): String? {
        // Inherited through the chain; toSimpleLabelStyle and applySharedValues read the raw field
        // instead, so they see only a colour set on this style itself.
        if (textColor == null) {
            val parentValue = getParentStyleValue<String>(parentStyle, ::textColor.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (String::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as String?
                    Int::class.qualifiedName -> return 0 as String?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return textColor
    }

    @SerializedName("boolean:text_all_caps")
    var isTextAllCaps: Boolean? = null
        get() {
            // Resolves to false when unset, never null, which is what lets applySharedValues apply
            // a non-null assertion to it.
            if (field == null) {
                val parentValue = getParentStyleValue<Boolean>(parentStyle, ::isTextAllCaps.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (Boolean::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as Boolean?
                        Int::class.qualifiedName -> return 0 as Boolean?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    fun getSeekBarThumbColor(): String? {
        if (seekBarThumbColor == null) {
            val parentValue = getParentStyleValue<String>(parentStyle, ::seekBarThumbColor.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (String::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as String?
                    Int::class.qualifiedName -> return 0 as String?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return seekBarThumbColor
    }

    fun getSeekBarThumbDisabledColor(): String? {
        if (seekBarThumbDisabledColor == null) {
            val parentValue = getParentStyleValue<String>(parentStyle, ::seekBarThumbDisabledColor.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (String::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as String?
                    Int::class.qualifiedName -> return 0 as String?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return seekBarThumbDisabledColor
    }

    fun getSeekBarProgressColor(): String? {
        if (seekBarProgressColor == null) {
            val parentValue = getParentStyleValue<String>(parentStyle, ::seekBarProgressColor.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (String::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as String?
                    Int::class.qualifiedName -> return 0 as String?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return seekBarProgressColor
    }

    fun getTextFieldHintColor(): String? {
        if (textFieldHintColor == null) {
            val parentValue = getParentStyleValue<String>(parentStyle, ::textFieldHintColor.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (String::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as String?
                    Int::class.qualifiedName -> return 0 as String?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return textFieldHintColor
    }

    /**
     * The border color is inherited. The pressed border color is not inherited.
     */

    fun getBorderColor(): String? {
        if (borderColor == null) {
            val parentValue = getParentStyleValue<String>(parentStyle, ::borderColor.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (String::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as String?
                    Int::class.qualifiedName -> return 0 as String?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return borderColor
    }

    fun setBorderColor(borderColor: String?) {
        this.borderColor = borderColor
    }

    fun isTextFieldSecured(): Boolean? {
        if (isTextFieldSecured == null) {
            val property: KProperty0<Boolean?> = ::isTextFieldSecured
            val parentValue = getParentStyleValue<Boolean>(parentStyle, property.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                // The type tested is Boolean, so an unset isTextFieldSecured with no parent
                // value reads as false. A isTextFieldSecured is therefore treated as not secured unless
                // this style or a parent says otherwise.
                when (Boolean::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as Boolean?
                    Int::class.qualifiedName -> return 0 as Boolean?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return isTextFieldSecured
    }

    fun getTextFieldInputType(): String? {
        if (textFieldInputType == null) {
            val parentValue = getParentStyleValue<String>(parentStyle, ::textFieldInputType.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (String::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as String?
                    Int::class.qualifiedName -> return 0 as String?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return textFieldInputType
    }

    fun getTextFieldImageLeft(): String? {
        if (textFieldImageLeft == null) {
            val parentValue = getParentStyleValue<String>(parentStyle, ::textFieldImageLeft.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (String::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as String?
                    Int::class.qualifiedName -> return 0 as String?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return textFieldImageLeft
    }

    fun getTextFieldImageRight(): String? {
        if (textFieldImageRight == null) {
            val parentValue = getParentStyleValue<String>(parentStyle, ::textFieldImageRight.name)
            if (parentValue != null) {
                return parentValue
            }
            try {
                when (String::class.qualifiedName) {
                    Boolean::class.qualifiedName -> return false as String?
                    Int::class.qualifiedName -> return 0 as String?
                }
            } catch (e: Exception) {
                Logger.e(e.message)
            }
        }
        return textFieldImageRight
    }


    // Values not set on this style are taken from the parent style
    fun getNavigationStyleList(): OrderedJSONObject<NavigationStyle>? {
        // Unlike getContent, an own empty map is non-null here and so hides the parent's map.
        return navigationStyleList
            ?: getParentStyleValue(getParentStyle(), this::navigationStyleList.name) as OrderedJSONObject<NavigationStyle>?
    }

    fun setHeaderSectionList(headerSectionList: List<Section>?) {
        this.headerSectionList = headerSectionList
    }

    /**
     * Inherited as a whole list with no default; an own list, even an empty one, hides the
     * parent's.
     */
    fun getHeaderSectionList(): List<Section>? {
        return headerSectionList
            ?: getParentStyleValue(getParentStyle(), this::headerSectionList.name) as List<Section>?
    }

    fun setEmptyListExplanationType(emptyListExplanationType: String?) {
        this.emptyListExplanationType = emptyListExplanationType
    }

    fun getEmptyListExplanationType(): String? {
        return emptyListExplanationType
            ?: getParentStyleValue(getParentStyle(), this::emptyListExplanationType.name) as String?
    }

    fun setGenericSize(genericSize: Int?) {
        this.genericSize = genericSize
    }

    /**
     * Ends in 0, so callers always get a number: own, inherited or 0.
     */
    fun getGenericSize(): Int? {
        return genericSize
            ?: getParentStyleValue(getParentStyle(), this::genericSize.name) as Int?
            ?: 0
    }

    /**
     * Defaults for a style built without input. Flags start true except rounded corners and new
     * line, and the three content maps start empty rather than null, so callers can read them
     * without a null check. Gson also builds styles through this constructor, so a flag missing
     * from the JSON keeps the value set here.
     */
    constructor() {
        this.content = OrderedJSONObject()
        this.menuStyle = OrderedJSONObject<MenuItemWrapperStyle>()
        this.footerContent = OrderedJSONObject<Style>()
        // These values are non-null, so for a style built here and missing these keys, the flag
        // getters return them directly and never ask the parent.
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
     * Builds a standalone copy: most values are read through other's getters, so what other
     * inherits is stored in the copy as its own, while parentStyle is not copied. Because the
     * getters apply type defaults, unset Int and Boolean values arrive as explicit 0 or false and
     * will hide a parent given later through setParentStyleData. Fields not assigned here, such as
     * footerEnabled, loggedInEnabled and loggedOutEnabled, keep the no-arg constructor's values.
     */
    constructor(other: Style) : this() {
        itemInactiveAlpha = other.itemInactiveAlpha
        switchBackgroundUnselectedColor = other.getSwitchBackgroundUnselectedColor()
        switchBackgroundColor = other.getSwitchBackgroundColor()
        switchColor = other.getSwitchColor()
        switchColorTint = other.getSwitchColorTint()
        nextArrowUrl = other.nextArrowUrl
        // The shared style is copied through this same constructor, so the copy's content lookups
        // fall back to a separate copy of it.
        sharedConfigStyle = if (other.sharedConfigStyle != null) Style(other.sharedConfigStyle!!) else null
        type = other.type
        backgroundColor = other.getBackgroundColor()
        viewImage = other.viewImage
        buttonBorderPressedColor = other.getButtonBorderPressedColor()
        buttonSelectedColor = other.getButtonSelectedColor()
        fontName = other.fontName
        // The font style is shared by reference, so changing it through the copy also changes
        // other's font.
        font = other.getFont()
        textColor = other.getTextColor()
        buttonFontColorHighlighted = other.getButtonFontColorHighlighted()
        // Stores own, inherited or font size, or 0, so a copy of a style with no size anywhere
        // holds 0, which applySharedValues treats as unset.
        textSize = other.getTextSize()
        isTextAllCaps = other.isTextAllCaps
        buttonImage = other.getButtonImage()
        buttonImagePressed = other.getButtonImagePressed()
        buttonImageSelected = other.getButtonImageSelected()
        buttonImageActivated = other.getButtonImageActivated()
        buttonImageDisabled = other.getButtonImageDisabled()
        labelColorPressed = other.getLabelColorPressed()
        labelColorActivated = other.getLabelColorActivated()
        text = other.getText()
        url = other.url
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
        height = other.height
        isNewLine = other.isNewLine
        // The copy's content comes from other's resolved content, which is the parent's map when
        // other's own map is empty.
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
        // Set to an empty map before filling, so the copy holds a non-null map here even when
        // other resolves to null; textColors, buttonBorderColors and iconSeparators get empty
        // lists the same way, but gradient stays null.
        buttonColors = OrderedJSONObject<String>()
        gameManagementStyle = other.getGameManagementStyle()

        if (other.getButtonColors() != null) {
            buttonColors!!.putAll(other.getButtonColors()!!)
        }
        // Once the empty list is assigned, getTextColors() returns that own list, so each add goes
        // into the copy's list.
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

        if (other.getGradient() != null) {
            gradient = ArrayList()
            getGradient()!!.addAll(other.getGradient()!!)
        }

        hasImageBorders = other.hasImageBorders()
        isHideGameTitle = other.isHideGameTitle()
        isHeightWithoutTitle = other.isHeightWithoutTitle()
        // Only the left margin is assigned; the copy's other margins stay null and, with no parent
        // on the copy, resolve to 0.
        marginLeft = other.marginLeft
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
        isRoundedCorners = other.isRoundedCorners()
        cornerRadius = other.getCornerRadius()
        isNewLine = other.isNewLine
        height = other.height
        elementId = other.elementId
        action = other.action
        gameIconWithBackground = other.gameIconWithBackground
        gameIconWithName = other.gameIconWithName
        clipPadding = other.getClipPadding()
        shadowRadius = other.getShadowRadius()
        shadowOpacity = other.getShadowOpacity()
        shadowOffsetX = other.getShadowOffsetX()
        shadowOffsetY = other.getShadowOffsetY()
        shadowColor = other.getShadowColor()
    }

    // Each value is null (or an empty object) when the config omits its key; getters then fall back
    // to the value from getParentStyle(), looked up by property name through getParentStyleValue.

    open fun setContent(content: OrderedJSONObject<Style>) {
        this.content = content
    }

    /**
     * An empty own map counts as unset. Example: own empty, parent content with 2 entries returns
     * the parent's map itself; own empty and parent empty or null reaches the when, whose
     * OrderedJSONObject name matches neither type name, so the own empty map is returned. A
     * non-empty own map is returned without merging parent entries.
     */
    open fun getContent(): OrderedJSONObject<Style> {
        return if (content.size == 0) {
            val parentFieldValue: OrderedJSONObject<Style>? = getParentStyleValue(getParentStyle(), ::content.name)
            if (parentFieldValue != null && parentFieldValue.size > 0) {
                parentFieldValue
            } else {
                try {
                    when (OrderedJSONObject::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as OrderedJSONObject<Style>
                        BOOLEAN_TYPE_NAME -> false as OrderedJSONObject<Style>
                        else -> content
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    content
                }
            }
        } else {
            content
        }
    }

    open fun setMenuStyle(menuStyle: OrderedJSONObject<MenuItemWrapperStyle>) {
        this.menuStyle = menuStyle
    }

    /**
     * Same rule as getContent: own map if non-empty, else the parent's non-empty map, else the own
     * empty map.
     */
    open fun getMenuStyle(): OrderedJSONObject<MenuItemWrapperStyle> {
        return if (menuStyle.size == 0) {
            val parentFieldValue: OrderedJSONObject<MenuItemWrapperStyle>? = getParentStyleValue(getParentStyle(), ::menuStyle.name)
            if (parentFieldValue != null && parentFieldValue.size > 0) {
                parentFieldValue
            } else {
                try {
                    when (OrderedJSONObject::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as OrderedJSONObject<MenuItemWrapperStyle>
                        BOOLEAN_TYPE_NAME -> false as OrderedJSONObject<MenuItemWrapperStyle>
                        else -> menuStyle
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    menuStyle
                }
            }
        } else {
            menuStyle
        }
    }

    fun setFooterContent(footerContent: OrderedJSONObject<Style>) {
        this.footerContent = footerContent
    }

    fun getFooterContent(): OrderedJSONObject<Style> {
        return if (footerContent.size == 0) {
            val parentFieldValue: OrderedJSONObject<Style>? = getParentStyleValue(getParentStyle(), ::footerContent.name)
            if (parentFieldValue != null && parentFieldValue.size > 0) {
                parentFieldValue
            } else {
                try {
                    when (OrderedJSONObject::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as OrderedJSONObject<Style>
                        BOOLEAN_TYPE_NAME -> false as OrderedJSONObject<Style>
                        else -> footerContent
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    footerContent
                }
            }
        } else {
            footerContent
        }
    }

    fun setBackgroundImagePortrait(backgroundImagePortrait: String?) {
        this.backgroundImagePortrait = backgroundImagePortrait
    }

    /**
     * String matches neither type name, so with no value anywhere the own null is returned;
     * portrait and landscape images inherit independently and never stand in for each other.
     */
    fun getBackgroundImagePortrait(): String? {
        return if (backgroundImagePortrait == null) {
            getParentStyleValue(getParentStyle(), ::backgroundImagePortrait.name) ?: let {
                try {
                    when (String::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as String
                        BOOLEAN_TYPE_NAME -> false as String
                        else -> backgroundImagePortrait
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    backgroundImagePortrait
                }
            }
        } else {
            backgroundImagePortrait
        }
    }

    fun setBackgroundImageLandscape(backgroundImageLandscape: String?) {
        this.backgroundImageLandscape = backgroundImageLandscape
    }

    fun getBackgroundImageLandscape(): String? {
        return if (backgroundImageLandscape == null) {
            getParentStyleValue(getParentStyle(), ::backgroundImageLandscape.name) ?: let {
                try {
                    when (String::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as String
                        BOOLEAN_TYPE_NAME -> false as String
                        else -> backgroundImageLandscape
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    backgroundImageLandscape
                }
            }
        } else {
            backgroundImageLandscape
        }
    }

    fun setRoundedCorners(isRoundedCorners: Boolean?) {
        this.isRoundedCorners = isRoundedCorners
    }

    /**
     * Reaches the BOOLEAN_TYPE_NAME branch, so with nothing set anywhere the result is false
     * rather than null.
     */
    fun isRoundedCorners(): Boolean? {
        val property: KProperty0<Boolean?> = ::isRoundedCorners
        return if (isRoundedCorners == null) {
            getParentStyleValue(getParentStyle(), property.name) ?: let {
                try {
                    when (Boolean::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as Boolean
                        BOOLEAN_TYPE_NAME -> false
                        else -> isRoundedCorners
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    isRoundedCorners
                }
            }
        } else {
            isRoundedCorners
        }
    }

    fun setAdjustCategoryTitleSize(adjustCategoryTitleSize: Boolean?) {
        this.adjustCategoryTitleSize = adjustCategoryTitleSize
    }

    fun getAdjustCategoryTitleSize(): Boolean? {
        return if (adjustCategoryTitleSize == null) {
            getParentStyleValue(getParentStyle(), ::adjustCategoryTitleSize.name) ?: let {
                try {
                    when (Boolean::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as Boolean
                        BOOLEAN_TYPE_NAME -> false
                        else -> adjustCategoryTitleSize
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    adjustCategoryTitleSize
                }
            }
        } else {
            adjustCategoryTitleSize
        }
    }

    fun setRippleDisabled(isRippleDisabled: Boolean?) {
        this.isRippleDisabled = isRippleDisabled
    }

    /**
     * Own, inherited or false; the typed local again selects the property rather than this
     * function.
     */
    fun isRippleDisabled(): Boolean? {
        val property: KProperty0<Boolean?> = ::isRippleDisabled
        return if (isRippleDisabled == null) {
            getParentStyleValue(getParentStyle(), property.name) ?: let {
                try {
                    when (Boolean::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as Boolean
                        BOOLEAN_TYPE_NAME -> false
                        else -> isRippleDisabled
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    isRippleDisabled
                }
            }
        } else {
            isRippleDisabled
        }
    }

    fun setColor1(color1: String?) {
        this.color1 = color1
    }

    fun getColor1(): String? {
        return if (color1 == null) {
            getParentStyleValue(getParentStyle(), ::color1.name) ?: let {
                try {
                    when (String::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as String
                        BOOLEAN_TYPE_NAME -> false as String
                        else -> color1
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    color1
                }
            }
        } else {
            color1
        }
    }

    fun setColor2(color2: String?) {
        this.color2 = color2
    }

    fun getColor2(): String? {
        return if (color2 == null) {
            getParentStyleValue(getParentStyle(), ::color2.name) ?: let {
                try {
                    when (String::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as String
                        BOOLEAN_TYPE_NAME -> false as String
                        else -> color2

                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    color2
                }
            }
        } else {
            color2
        }
    }

    fun setColor3(color3: String?) {
        this.color3 = color3
    }

    fun getColor3(): String? {
        return if (color3 == null) {
            getParentStyleValue(getParentStyle(), ::color3.name) ?: let {
                try {
                    when (String::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as String
                        BOOLEAN_TYPE_NAME -> false as String
                        else -> color3
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    color3
                }
            }
        } else {
            color3
        }
    }

    fun setColor4(color4: String?) {
        this.color4 = color4
    }

    fun getColor4(): String? {
        return if (color4 == null) {
            getParentStyleValue(getParentStyle(), ::color4.name) ?: let {
                try {
                    when (String::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as String
                        BOOLEAN_TYPE_NAME -> false as String
                        else -> color4
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    color4
                }
            }
        } else {
            color4
        }
    }

    fun setLeftBottomBackgroundImage(leftBottomBackgroundImage: String?) {
        this.leftBottomBackgroundImage = leftBottomBackgroundImage
    }

    fun getLeftBottomBackgroundImage(): String? {
        return if (leftBottomBackgroundImage == null) {
            getParentStyleValue(getParentStyle(), ::leftBottomBackgroundImage.name) ?: let {
                try {
                    when (String::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as String
                        BOOLEAN_TYPE_NAME -> false as String
                        else -> leftBottomBackgroundImage

                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    leftBottomBackgroundImage
                }
            }
        } else {
            leftBottomBackgroundImage
        }
    }

    fun setRightTopBackgroundImage(rightTopBackgroundImage: String?) {
        this.rightTopBackgroundImage = rightTopBackgroundImage
    }

    fun getRightTopBackgroundImage(): String? {
        return if (rightTopBackgroundImage == null) {
            getParentStyleValue(getParentStyle(), ::rightTopBackgroundImage.name) ?: let {
                try {
                    when (String::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as String
                        BOOLEAN_TYPE_NAME -> false as String
                        else -> rightTopBackgroundImage

                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    rightTopBackgroundImage
                }
            }
        } else {
            rightTopBackgroundImage
        }
    }

    fun setPhoneHeight(phoneHeight: Int?) {
        this.phoneHeight = phoneHeight
    }

    // Lobby style properties for colours, heights, scroll time, grid and button settings,
    // and text lists. Each getter falls back to the parent style's value, then to a type
    // default (0 for Int, false for Boolean, otherwise null).

    // Reads the property's own value, else the parent style's, else the type default, through
    // getValue
    private inline fun <reified T : Any> KProperty0<T?>.getDelegatedValue(): T? = getValue(get(), this)

    fun getPhoneHeight(): Int? {
        // T is Int here, so an unset phone height resolves to 0 through getValue's Int branch; the
        // bound reference supplies the name used for the parent lookup.
        return this::phoneHeight.getDelegatedValue()
    }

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
        // Own, inherited or null; applySharedConfigStyle copies a shared value only when this
        // result is null.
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

    /**
     * Returns the parent's map object when inherited; the copy constructor copies its entries
     * rather than keeping that object.
     */
    fun getButtonColors(): OrderedJSONObject<String>? {
        return this::buttonColors.getDelegatedValue()
    }

    fun setTextColors(textColors: MutableList<String>?) {
        this.textColors = textColors
    }

    /**
     * When inherited, the returned list is the parent's own list, so adding to it changes the
     * parent as well.
     */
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

    fun setIconSeparators(iconSeparators: MutableList<String>?) {
        this.iconSeparators = iconSeparators
    }

    // Each getter returns the own value, or falls back to the parent style's value, or to a
    // default chosen from the property's type (0 for Int, false for Boolean, otherwise null).

    fun getIconSeparators(): MutableList<String>? {
        // The list type's qualified name matches neither "kotlin.Int" nor "kotlin.Boolean", so the
        // when yields null; the result is own, inherited or null.
        val property = this::iconSeparators
        return iconSeparators
            ?: getParentStyleValue<MutableList<String>>(this.parentStyle, property.name)
            ?: try {
                when (MutableList::class.qualifiedName) {
                    "kotlin.Int" -> 0 as MutableList<String>
                    "kotlin.Boolean" -> false as MutableList<String>
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    /**
     * Error color
     */
    fun setErrorColor(errorColor: String?) {
        this.errorColor = errorColor
    }

    fun getErrorColor(): String? {
        val property = this::errorColor
        return errorColor
            ?: getParentStyleValue<String>(this.parentStyle, property.name)
            ?: try {
                when (String::class.qualifiedName) {
                    "kotlin.Int" -> 0 as String
                    "kotlin.Boolean" -> false as String
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    /**
     * Indicator color of the selected tab
     */
    fun setSelectedTabIndicatorColor(selectedTabIndicatorColor: String?) {
        this.selectedTabIndicatorColor = selectedTabIndicatorColor
    }

    fun getSelectedTabIndicatorColor(): String? {
        val property = this::selectedTabIndicatorColor
        return selectedTabIndicatorColor
            ?: getParentStyleValue<String>(this.parentStyle, property.name)
            ?: try {
                when (String::class.qualifiedName) {
                    "kotlin.Int" -> 0 as String
                    "kotlin.Boolean" -> false as String
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    /**
     * Game tile style
     */
    fun setGameTileStyle(gameTileStyle: String?) {
        this.gameTileStyle = gameTileStyle
    }

    fun getGameTileStyle(): String? {
        // gameTileStyle, gridGameTileStyle and listGameTileStyle are separate keys that inherit
        // separately; none falls back to another.
        val property = this::gameTileStyle
        return gameTileStyle
            ?: getParentStyleValue<String>(this.parentStyle, property.name)
            ?: try {
                when (String::class.qualifiedName) {
                    "kotlin.Int" -> 0 as String
                    "kotlin.Boolean" -> false as String
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    /**
     * Grid game tile style
     */
    fun setGridGameTileStyle(gridGameTileStyle: String?) {
        this.gridGameTileStyle = gridGameTileStyle
    }

    fun getGridGameTileStyle(): String? {
        val property = this::gridGameTileStyle
        return gridGameTileStyle
            ?: getParentStyleValue<String>(this.parentStyle, property.name)
            ?: try {
                when (String::class.qualifiedName) {
                    "kotlin.Int" -> 0 as String
                    "kotlin.Boolean" -> false as String
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    /**
     * List game tile style
     */
    fun setListGameTileStyle(listGameTileStyle: String?) {
        this.listGameTileStyle = listGameTileStyle
    }

    fun getListGameTileStyle(): String? {
        val property = this::listGameTileStyle
        return listGameTileStyle
            ?: getParentStyleValue<String>(this.parentStyle, property.name)
            ?: try {
                when (String::class.qualifiedName) {
                    "kotlin.Int" -> 0 as String
                    "kotlin.Boolean" -> false as String
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    fun setHasImageBorders(hasImageBorders: Boolean?) {
        this.hasImageBorders = hasImageBorders
    }

    fun hasImageBorders(): Boolean? {
        // Boolean hits the "kotlin.Boolean" branch, so the result is never null: own, inherited or
        // false.
        val property: KProperty0<Boolean?> = this::hasImageBorders
        return hasImageBorders
            ?: getParentStyleValue<Boolean>(this.parentStyle, property.name)
            ?: try {
                when (Boolean::class.qualifiedName) {
                    "kotlin.Int" -> 0 as Boolean
                    "kotlin.Boolean" -> false
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    fun setHideGameTitle(hideGameTitle: Boolean?) {
        this.isHideGameTitle = hideGameTitle
    }

    fun isHideGameTitle(): Boolean? {
        val property: KProperty0<Boolean?> = this::isHideGameTitle
        return isHideGameTitle
            ?: getParentStyleValue<Boolean>(this.parentStyle, property.name)
            ?: try {
                when (Boolean::class.qualifiedName) {
                    "kotlin.Int" -> 0 as Boolean
                    "kotlin.Boolean" -> false
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    fun setHeightWithoutTitle(heightWithoutTitle: Boolean?) {
        this.isHeightWithoutTitle = heightWithoutTitle
    }

    fun isHeightWithoutTitle(): Boolean? {
        val property: KProperty0<Boolean?> = this::isHeightWithoutTitle
        return isHeightWithoutTitle
            ?: getParentStyleValue<Boolean>(this.parentStyle, property.name)
            ?: try {
                when (Boolean::class.qualifiedName) {
                    "kotlin.Int" -> 0 as Boolean
                    "kotlin.Boolean" -> false
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    /**
     * Margins default to 0 when neither this style nor its parents set them. Margin sides inherit
     * one at a time: setting one side does not stop the other sides from coming from the parent.
     */
    @SerializedName("size:margin_left")
    var marginLeft: Int? = null
        get() {
            val property = this::marginLeft
            return field
                ?: getParentStyleValue<Int>(this.parentStyle, property.name)
                ?: try {
                    // Int::class.qualifiedName is "kotlin.Int", so an unset margin resolves to 0
                    // rather than null, matching the note above marginLeft.
                    when (Int::class.qualifiedName) {
                        "kotlin.Int" -> 0
                        "kotlin.Boolean" -> false as Int
                        else -> null
                    }
                } catch (error: Exception) {
                    Logger.e(error.message)
                    null
                }
        }

    fun setListItemBottomOffset(listItemBottomOffset: Int?) {
        this.listItemBottomOffset = listItemBottomOffset
    }

    fun getListItemBottomOffset(): Int? {
        // Top and bottom list offsets resolve like margins, to own, inherited or 0.
        val property = this::listItemBottomOffset
        return listItemBottomOffset
            ?: getParentStyleValue<Int>(this.parentStyle, property.name)
            ?: try {
                when (Int::class.qualifiedName) {
                    "kotlin.Int" -> 0
                    "kotlin.Boolean" -> false as Int
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    fun setListItemTopOffset(listItemTopOffset: Int?) {
        this.listItemTopOffset = listItemTopOffset
    }

    fun getListItemTopOffset(): Int? {
        val property = this::listItemTopOffset
        return listItemTopOffset
            ?: getParentStyleValue<Int>(this.parentStyle, property.name)
            ?: try {
                when (Int::class.qualifiedName) {
                    "kotlin.Int" -> 0
                    "kotlin.Boolean" -> false as Int
                    else -> null
                }
            } catch (error: Exception) {
                Logger.e(error.message)
                null
            }
    }

    @SerializedName("size:margin_right")
    var marginRight: Int? = null
        get() {
            val property = this::marginRight
            return field
                ?: getParentStyleValue<Int>(this.parentStyle, property.name)
                ?: try {
                    when (Int::class.qualifiedName) {
                        "kotlin.Int" -> 0
                        "kotlin.Boolean" -> false as Int
                        else -> null
                    }
                } catch (error: Exception) {
                    Logger.e(error.message)
                    null
                }
        }

    @SerializedName("size:margin_top")
    var marginTop: Int? = null
        get() {
            val property = this::marginTop
            return field
                ?: getParentStyleValue<Int>(this.parentStyle, property.name)
                ?: try {
                    when (Int::class.qualifiedName) {
                        "kotlin.Int" -> 0
                        "kotlin.Boolean" -> false as Int
                        else -> null
                    }
                } catch (error: Exception) {
                    Logger.e(error.message)
                    null
                }
        }

    @SerializedName("size:margin_bottom")
    var marginBottom: Int? = null
        get() {
            val property = this::marginBottom
            return field
                ?: getParentStyleValue<Int>(this.parentStyle, property.name)
                ?: try {
                    when (Int::class.qualifiedName) {
                        "kotlin.Int" -> 0
                        "kotlin.Boolean" -> false as Int
                        else -> null
                    }
                } catch (error: Exception) {
                    Logger.e(error.message)
                    null
                }
        }

    /**
     * Only getParentStyle compares it, with the StylePriority count. Transient, so the JSON "id"
     * of a menu item reaches MenuItemWrapperStyle.id alone.
     */
    @Transient
    private var id: Int = -1

    /**
     * Replaces any parent from "#parent"; every later read climbs through the new parent, as no
     * resolved value is cached. Passing this style itself makes getParentStyleValue log and return
     * null for every lookup.
     */
    fun setParentStyleData(parent: Style) {
        parentStyle = parent
    }

    /**
     * getParentStyleBySubStyle gives null, so the first line leaves a null parent null and the
     * guarded call adds nothing; the result is the "#parent" value or the last one set through
     * setParentStyleData.
     */
    fun getParentStyle(): Style? {
        if (parentStyle == null) parentStyle = getParentStyleBySubStyle(this)
        if ((parentStyle == null || parentStyle == this) && id < StylePriority.values().size) {
            getParentStyleBySubStyle(this)?.let { setParentStyleData(it) }
        }
        return parentStyle
    }

    /**
     * A style's parent is the "#parent" one from the JSON or the one given to setParentStyleData;
     * no parent is registered by sub style, so this finds none.
     */
    private fun getParentStyleBySubStyle(style: Style): Style? = null

    /**
     * Looks up the value of [propertyName] through the chain of parent styles.
     */
    protected fun <R> getParentStyleValue(style: Style?, propertyName: String): R? {
        // A null style ends the climb: the chain ran out without a value.
        if (style == null) return null
        // Each recursive step runs on the style that started the lookup, so any ancestor equal to
        // it by == stops the search here after logging, instead of recursing without end.
        if (style == this) {
            Logger.wtfWithException(Throwable("Parent style has the same id as its child style!"))
            return null
        }
        var value: R?
        try {
            // Lookup is by name string, so renaming a property here also changes which key is read
            // in every parent style. Most values are private fields, which reflection reads only
            // once made accessible.
            val prop =
                style::class.memberProperties.find {
                    it.name == propertyName
                }?.apply { isAccessible = true }
            // Only public methods are searched, by "get" plus the capitalised name, e.g.
            // "backgroundColor" gives "getBackgroundColor". Flags read through isX or hasX
            // functions, such as the private isRoundLeftTop, have no such method, so for them only
            // the raw field is read at each level.
            val method = style::class.java.methods.find {
                it.name == "get${propertyName.replaceFirstChar { c -> c.uppercase() }}"
            }
            // The property is read first; if it yields null the public getter runs and applies its
            // own inheritance and type default from the parent's side. Example: the child asks for
            // cornerRadius, the parent's field is null and it has no parent; the property gives
            // null, the parent's getCornerRadius() gives 0, and the child receives 0.
            value = (prop?.call(style) ?: method?.invoke(style)) as R?
        } catch (e: Exception) {
            // A failed reflective read is logged and treated as no value, so the search moves on
            // to the next ancestor rather than failing the getter.
            Logger.e(e.message)
            value = null
        }
        // Climbs one level per call; since a getter found by name has usually searched the rest of
        // the chain already, this step matters most for fields read raw.
        return value ?: getParentStyleValue(style.getParentStyle(), propertyName)
    }

    /**
     * Read from the plain "type" key, separate from the "string:element_type" value held in type;
     * styleType derives from this one only, and it is not inherited.
     */
    @SerializedName("type")
    val typeStr: String? = null

    /**
     * Resolved from the raw string on each read, so an unknown type name yields whatever
     * StyleType.getByName returns for it. Named styleType, as type is the "string:element_type"
     * value callers compare with the TYPE_* names.
     */
    val styleType: StyleType?
        get() = StyleType.getByName(typeStr)

    /**
     * Ends in 0, so the result is never null: own, inherited or 0.
     */
    fun getDefaultSeekBarValue(): Int? {
        return defaultSeekBarValue ?: getParentStyleValue<Int>(getParentStyle(), ::defaultSeekBarValue.name) ?: 0
    }

    fun getSeekValuesMap(): Map<Int, String>? {
        return seekValuesMap ?: getParentStyleValue(getParentStyle(), ::seekValuesMap.name)
    }

    /**
     * Raw names from the "observers" array; observers converts them on every read.
     */
    @SerializedName("observers")
    private val tmpObservers: List<String>? = null

    val observers: List<ChildEvent>?
        get() {
            // Names for which ChildEvent.getByName returns null are dropped, so an unknown name
            // shortens the list; a missing key gives null, not an empty list.
            return tmpObservers?.mapNotNull { ChildEvent.getByName(it) }
        }

    /**
     * A plain Int that stays 0 when the key is missing and is not inherited.
     */
    @SerializedName("default_item_id")
    var defaultItemId: Int = 0

    /**
     * The empty-list initializer runs in the no-arg constructor, so a Gson-built style keeps an
     * empty list when the key is missing.
     */
    @SerializedName("list_style")
        val listStyle: List<Int> = emptyList()

    @SerializedName("currency_position")
    val currencyPosition: String? = null

    @SerializedName("scanner_url")
    val scannerURL: String? = null

    @SerializedName("url_invalid_session_label")
    val urlInvalidSessionLabel: String? = null

    @SerializedName("token_refresh_source_url")
    private val tokenRefreshSourceUrl: String? = null

    /**
     * Returns the field as stored, without asking the parent.
     */
    fun getTokenRefreshSourceUrl(): String? {
        return tokenRefreshSourceUrl
    }


    /**
     * No SerializedName, so Gson reads it under the field name iconHeight; the getter resolves
     * own, inherited or 0.
     */
    var iconHeight: Int? = null
        get() {
            return field ?: getParentStyleValue<Int>(getParentStyle(), ::iconHeight.name) ?: 0
        }

    /**
     * These url label values are read-only and returned as stored, with no parent fallback.
     */
    @SerializedName("color:url_login_label")
    val urlLoginLabelColor: ARGB? = null

    @SerializedName("size:url_login_label")
    val urlLoginLabelSize: Int? = null

    @SerializedName("string:url_login_label")
    val urlLoginLabel: String? = null

    @SerializedName("color:url_close_label")
    val urlCloseLabelColor: ARGB? = null

    @SerializedName("color:url_close_label_disabled")
    private var urlCloseLabelDisabledColor: ARGB? = null


    @SerializedName("color:url_invalid_session_label")
    private val urlInvalidSessionLabelColor: ARGB? = null

    @SerializedName("size:url_invalid_session_label")
    private val urlInvalidSessionLabelSize: Int? = null

    @SerializedName("color:url_forgot_label")
    private val urlForgotLabelColor: ARGB? = null

    @SerializedName("size:url_forgot_label_size")
    private val urlForgotLabelSize: Int? = null

    @SerializedName("text:footer")
    val footerText: String? = null

    @SerializedName("style:url_help_link")
    val urlHelpLink: String? = null

    @SerializedName("string:url_help_link_label")
    private val urlHelpLinkLabel: String? = null

    @SerializedName("color:zero_limits")
    private val zeroLimitsColor: ARGB? = null

    @SerializedName("seek_icon_size")
    private val seekIconSize: String? = null


    @SerializedName("color:selected_label")
    private val selectedLabelColor: ARGB? = null

    @SerializedName("color:label")
    private val label: ARGB? = null

    @SerializedName("color:hint")
    private val hintColor: ARGB? = null

    @SerializedName("color:locale_flag")
    private val localeFlagColor: ARGB? = null

    @SerializedName("color:selected_locale_flag")
    private val selectedLocaleFlagColor: ARGB? = null

    @SerializedName("color:language_switcher_link_label")
    private val languageSwitcherLinkLabelColor: ARGB? = null

    /**
     * A non-null Int that stays 0 when the key is missing.
     */
    @SerializedName("size:label")
    private val labelSize: Int = 0

    fun getTopBarLeftImage(): String? {
        return topBarLeftImage ?: getParentStyleValue(getParentStyle(), ::topBarLeftImage.name)
    }

    fun getTopBarRightImage(): String? {
        return topBarRightImage ?: getParentStyleValue(getParentStyle(), ::topBarRightImage.name)
    }

    /**
     * Own or inherited, else null; applySharedConfigStyle fills it only when this result is null.
     */
    fun getUrlOpenMode(): String? {
        return urlOpenMode ?: getParentStyleValue(getParentStyle(), ::urlOpenMode.name)
    }

    /**
     * Unlike the other String getters, this one has a literal default: own, inherited, else
     * "dark", so it never returns null.
     */
    @SerializedName("string:status_bar_mode")
    var statusBarMode: String? = null
        get() {
            return field ?: (getParentStyleValue<String>(
                getParentStyle(),
                ::statusBarMode.name
            )) ?: "dark"
        }


    /**
     * getValue with a null default: own, inherited, else null, as String matches neither type
     * branch.
     */
    @SerializedName("string:url_show_password_toggle")
    var urlShowPasswordToggle: String? = null
        get() = getValue(field, ::urlShowPasswordToggle, null)

    /**
     * Own, inherited, else false. The no-arg constructor stores false, so a Gson-built style
     * without this key answers false directly and never reads a parent's value.
     */
    @SerializedName("boolean:newline")
    var isNewLine: Boolean? = null
        get() {
            return field ?: getParentStyleValue<Boolean>(getParentStyle(), ::isNewLine.name) ?: false
        }

    /**
     * The no-arg constructor stores true, so the closing false applies only once code sets the
     * field back to null and no parent has a value; loggedInEnabled and loggedOutEnabled work the
     * same way.
     */
    @SerializedName("boolean:footer_enabled")
    var footerEnabled: Boolean? = null
        get() {
            return field ?: getParentStyleValue<Boolean>(getParentStyle(), ::footerEnabled.name) ?: false
        }

    @SerializedName("boolean:logged_in_enabled")
    var loggedInEnabled: Boolean? = null
        get() {
            return field ?: getParentStyleValue<Boolean>(getParentStyle(), ::loggedInEnabled.name) ?: false
        }

    @SerializedName("boolean:logged_out_enabled")
    var loggedOutEnabled: Boolean? = null
        get() {
            return field ?: getParentStyleValue<Boolean>(getParentStyle(), ::loggedOutEnabled.name) ?: false
        }

    /**
     * Like footerEnabled, the no-arg constructor stores true, so a Gson-built style without the
     * key answers true without asking the parent.
     */
    fun getClipPadding(): Boolean? {
        return clipPadding ?: getParentStyleValue<Boolean>(getParentStyle(), ::clipPadding.name) ?: false
    }

    /**
     * Own or inherited, no default; the copy constructor and applySharedConfigStyle both read it
     * through this getter.
     */
    @SerializedName("string:action")
    var action: String? = null
        get() {
            return field ?: getParentStyleValue(getParentStyle(), ::action.name)
        }

    /**
     * Unlike the nullable boolean flags above, this one is never inherited. Non-null with a false
     * initializer, but the no-arg constructor, which Gson also runs, sets it to true, so a style
     * starts true unless the JSON says otherwise.
     */
    @SerializedName("boolean:game_icon_with_bg")
    var gameIconWithBackground: Boolean = false

    @SerializedName("boolean:game_icon_with_name")
    var gameIconWithName: Boolean = false

    /**
     * Kept as a string and not inherited; applySharedConfigStyle fills it from the shared style
     * only when this raw field is null.
     */
    @SerializedName("item_inactive_alpha")
    var itemInactiveAlpha: String? = null

    @SerializedName("string:next_arrow_url")
    var nextArrowUrl: String? = null

    /**
     * Own, inherited, else 0.
     */
    @SerializedName("size:border")
    var borderSize: Int? = null
        get() {
            return field ?: getParentStyleValue<Int>(getParentStyle(), ::borderSize.name) ?: 0
        }


    // Unset values fall back to the parent style's value, then to a default for the type
    @SerializedName("string:url_hide_password_toggle")
    var urlHidePasswordToggle: String? = null
        get() = getValue(field, ::urlHidePasswordToggle, null)

    /**
     * Through getValue, the Int shadow values resolve to 0 when unset anywhere, while the Float
     * opacity and String colour resolve to null.
     */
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
     * Fills only what this style cannot resolve: most lines test the resolved value, which already
     * includes the parent chain, and copy the shared style's resolved value when it is null.
     * Values that resolve to 0 or false by type default count as set and are left alone. Lists and
     * maps are taken by reference, except gradient and gradientStyle, which get new instances.
     */
    open fun applySharedConfigStyle(style: Style) {
        if (itemInactiveAlpha == null) itemInactiveAlpha = style.itemInactiveAlpha
        // The font style is shared by reference with the shared style.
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
        // A new GradientStyle is built from the shared one, so later edits on either side stay
        // apart.
        if (getGradientStyle() == null && style.getGradientStyle() != null) gradientStyle = GradientStyle(style.getGradientStyle()!!)
        if (getGradient() == null && style.getGradient() != null) {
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
        if (elementId == null) elementId = style.elementId
        if (action == null) action = style.action
        if (getShadowRadius() == null) shadowRadius = style.getShadowRadius()
        if (getShadowOpacity() == null) shadowOpacity = style.getShadowOpacity()
        if (getShadowOffsetX() == null) shadowOffsetX = style.getShadowOffsetX()
        if (getShadowOffsetY() == null) shadowOffsetY = style.getShadowOffsetY()
        if (getShadowColor() == null) shadowColor = style.getShadowColor()
    }

    /**
     * When this style's own map is empty and the parent's is not, getContent returns the parent's
     * map, so the entry lands there, where the parent and every style inheriting from it see it.
     */
    fun addContentStyle(key: String, style: Style) {
        getContent().put(key, style)
    }

    /**
     * Looks in the resolved content first and then in the shared style's content, which can itself
     * continue into that style's own shared style.
     */
    fun getContentStyle(key: String?): Style? {
        return getContent()[key] ?: sharedConfigStyle?.getContentStyle(key)
    }

    /**
     * Throws IllegalStateException, with the id in the message, when neither this style's content
     * nor the shared style has the entry; getContentStyle is the call for optional entries.
     */
    fun requireContentStyle(elementId: String): Style {
        return getContentStyle(elementId)
            ?: throw IllegalStateException("$elementId style is mandatory but is absent")
    }

    /**
     * Order matters: the shared style is stored first so later getContentStyle calls reach it, its
     * top-level values then fill gaps, its content entry under key supplies element values through
     * applySharedValues, and last each content child repeats this with its own map key. Example: a
     * child "title" at any depth is matched against shared.getContentStyle("title"), the shared
     * style's top-level entry.
     */
    fun applySharedConfigStyle(key: String, sharedConfigStyle: Style) {
        this.sharedConfigStyle = sharedConfigStyle
        this.applySharedConfigStyle(sharedConfigStyle)
        // Nothing is applied at this step when the shared style has no entry for key.
        sharedConfigStyle.getContentStyle(key)?.let { applySharedValues(it) }
        // The lambda's key shadows the method's key; getContent may return the parent's map, in
        // which case the parent's children are the ones updated.
        getContent().forEach { (key, value) -> value.applySharedConfigStyle(key, sharedConfigStyle) }
    }

    // An empty value is replaced by the parent style's value; without one,
    // Boolean and Int types fall back to false and 0.
    protected inline fun <reified T : OrderedJSONObject<*>> getValue(field: T, prop: KProperty<*>): T {
        // An empty own map counts as unset. T is a map type, so neither type branch matches, and
        // an empty map with no non-empty parent map is returned as it is.
        var value: T = field
        if (value.size == 0) {
            val parentValue = getParentStyleValue<T>(getParentStyle(), prop.name)
            if (parentValue == null || parentValue.size <= 0) {
                try {
                    when (T::class.qualifiedName) {
                        Boolean::class.qualifiedName -> value = false as T
                        Int::class.qualifiedName -> value = 0 as T
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            } else {
                value = parentValue
            }
        }
        return value
    }

    // A null value is replaced by the parent style's value, then by the given
    // default, then by false or 0 for Boolean and Int types.
    protected inline fun <reified T : Any> getValue(field: T?, prop: KProperty<*>, allowDefault: T? = null): T? {
        // Resolution order: own value, parent chain, allowDefault, then 0 or false for Int or
        // Boolean. Example: getShadowRadius with nothing set gives 0, while getShadowColor gives
        // null.
        var value: T? = field
        if (value == null) {
            val parentValue = getParentStyleValue<T>(getParentStyle(), prop.name)
            if (parentValue == null) {
                if (allowDefault != null) {
                    value = allowDefault
                } else {
                    try {
                        when (T::class.qualifiedName) {
                            Boolean::class.qualifiedName -> value = false as T
                            Int::class.qualifiedName -> value = 0 as T
                        }
                    } catch (e: Exception) {
                        Logger.e(e.message)
                    }
                }
            } else {
                value = parentValue
            }
        }
        return value ?: allowDefault
    }

    /**
     * Copies element values from the shared style's matching content entry. Most checks read raw
     * fields on both sides, so a value this style only inherits counts as unset and is
     * overwritten, and only the shared entry's own values are copied. viewImage, fontName,
     * isTextAllCaps and url go through their getters and so do see inheritance. Gradient styles
     * get new instances.
     */
    protected open fun applySharedValues(sharedStyle: Style) {
        if (viewImage == null) viewImage = sharedStyle.viewImage
        if (backgroundColor == null) backgroundColor = sharedStyle.backgroundColor
        if (buttonSelectedColor == null) buttonSelectedColor = sharedStyle.buttonSelectedColor
        if (fontName == null) fontName = sharedStyle.fontName
        if (textColor == null) textColor = sharedStyle.textColor
        if (buttonFontColorHighlighted == null) buttonFontColorHighlighted =
            sharedStyle.buttonFontColorHighlighted
        // A null textSize, zero or negative counts as unset, e.g. 0 takes
        // the shared size.
        if ((textSize ?: 0) <= 0) textSize = sharedStyle.textSize
        // isTextAllCaps resolves to false rather than null when unset, so the assertion holds; the
        // shared value replaces anything but true.
        if (!isTextAllCaps!!) isTextAllCaps = sharedStyle.isTextAllCaps
        // Only an explicit true survives; false or null is replaced by the shared raw value, which
        // may itself be null.
        if (isNoElevation != true) isNoElevation = sharedStyle.isNoElevation
        if (buttonImage == null) buttonImage = sharedStyle.buttonImage
        if (buttonImagePressed == null) buttonImagePressed = sharedStyle.buttonImagePressed
        if (buttonImageSelected == null) buttonImageSelected = sharedStyle.buttonImageSelected
        if (buttonImageActivated == null) buttonImageActivated = sharedStyle.buttonImageActivated
        if (labelColorPressed == null) labelColorPressed = sharedStyle.labelColorPressed
        if (labelColorActivated == null) labelColorActivated = sharedStyle.labelColorActivated
        if (text == null) text = sharedStyle.text
        if (url == null) url = sharedStyle.url
        if (imageUrlPressed == null) imageUrlPressed = sharedStyle.imageUrlPressed
        if (imageUrlActivated == null) imageUrlActivated = sharedStyle.imageUrlActivated
        if (textColor == null) textColor = sharedStyle.textColor
        if (textFieldHintColor == null) textFieldHintColor = sharedStyle.textFieldHintColor
        if (borderColor == null) borderColor = sharedStyle.borderColor
        if (textFieldImageLeft == null) textFieldImageLeft = sharedStyle.textFieldImageLeft
        if (textFieldImageRight == null) textFieldImageRight = sharedStyle.textFieldImageRight
        if (imageUrlLand == null) imageUrlLand = sharedStyle.imageUrlLand
        if (imageUrlLandPressed == null) imageUrlLandPressed = sharedStyle.imageUrlLandPressed
        if (imageUrlLandActivated == null) imageUrlLandActivated = sharedStyle.imageUrlLandActivated
        if (switchBackgroundUnselectedColor == null) switchBackgroundUnselectedColor =
            sharedStyle.switchBackgroundUnselectedColor
        if (switchBackgroundColor == null) switchBackgroundColor =
            sharedStyle.switchBackgroundColor
        if (switchColor == null) switchColor = sharedStyle.switchColor
        if (switchColorTint == null) switchColorTint = sharedStyle.switchColorTint
        if (seekBarThumbColor == null) seekBarThumbColor = sharedStyle.seekBarThumbColor
        if (seekBarThumbDisabledColor == null) seekBarThumbDisabledColor =
            sharedStyle.seekBarThumbDisabledColor
        if (seekBarProgressColor == null) seekBarProgressColor = sharedStyle.seekBarProgressColor
        if (gradientStyle == null && sharedStyle.gradientStyle != null) {
            gradientStyle = GradientStyle(sharedStyle.gradientStyle!!)
        }
        if (gradientStylePressed == null && sharedStyle.gradientStylePressed != null) {
            gradientStylePressed = GradientStyle(sharedStyle.gradientStylePressed!!)
        }
        if (gradientStyleSelected == null && sharedStyle.gradientStyleSelected != null) {
            gradientStyleSelected = GradientStyle(sharedStyle.gradientStyleSelected!!)
        }
        if (buttonLeftIcon == null) buttonLeftIcon = sharedStyle.buttonLeftIcon
        if (buttonRightIcon == null) buttonRightIcon = sharedStyle.buttonRightIcon
        // The pressed border colour has no inheriting getter, so this copy from the shared entry
        // is the only way it is filled without being set on the style itself.
        if (buttonBorderPressedColor == null) buttonBorderPressedColor =
            sharedStyle.buttonBorderPressedColor
        if (progressOuterCircleColor == null) progressOuterCircleColor =
            sharedStyle.progressOuterCircleColor
        if (progressInnerCircleColor == null) progressInnerCircleColor =
            sharedStyle.progressInnerCircleColor
        if (progressActiveColor == null) progressActiveColor = sharedStyle.progressActiveColor
        if (progressInactiveColor == null) progressInactiveColor =
            sharedStyle.progressInactiveColor
        if (progressPlayImageUrl == null) progressPlayImageUrl =
            sharedStyle.progressPlayImageUrl
        if (progressColor == null) progressColor = sharedStyle.progressColor
        if (progressAnimationUmageUrl == null) progressAnimationUmageUrl = sharedStyle.progressAnimationUmageUrl
        // A null genericSize, zero or negative counts as unset.
        if ((genericSize ?: 0) <= 0) {
            genericSize = sharedStyle.genericSize
        }
    }

    /**
     * Builds a fresh Style, with no parent and the no-arg defaults, carrying six label attributes.
     * All but fontName are raw fields, so values this style only inherits are not carried, while
     * fontName goes through its getter and brings the inherited or font name. The font style is
     * shared by reference.
     */
    fun toSimpleLabelStyle(): Style {
        val res = Style()
        res.textColor = this.textColor
        res.labelColorPressed = this.labelColorPressed
        res.fontName = this.fontName
        res.textSize = this.textSize
        res.isTextBold = this.isTextBold
        res.font = this.font
        return res
    }

    /**
     * A runtime-retained marker annotation with no parameters.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class EmptyExplanationType

    //
    //  Style type constants
    //

    companion object {
        /**
         * Compared with type, the "string:element_type" value; they are exact strings, so a config
         * value in other case or spelling matches none of them.
         */
        const val TYPE_BUTTON = "button"
        const val TYPE_BUTTON_ACTION = "button_action"
        const val TYPE_TEXTFIELD = "text_field"
        const val TYPE_LABEL = "label"
        const val TYPE_SERVER_TIME = "server_time"
        const val TYPE_VIEW = "view"
        const val TYPE_IMAGE = "image"
        const val TYPE_SCREEN = "screen"
        const val TYPE_SEPARATOR = "separator"

        //  Special style types
        const val PROGRESS_GAME_ITEM_DOWNLOAD = "loading_bar:progress_game_item_download"
        const val EMPTY_EXPLANATION_IMAGE_TOP_TYPE = "explanation_image_top"

        /**
         * SerializedName keys kept as constants; each has to match the config key exactly, its
         * "kind:" prefix included.
         */
        private const val BACKGROUND_IMAGE_PORTRAIT_KEY = "string:background_image_portrait"
        private const val BACKGROUND_IMAGE_LANDSCAPE_KEY = "string:background_image_landscape"
        private const val LEFT_BOTTOM_BACKGROUND_IMAGE_KEY = "string:left_bottom_background_image"
        private const val RIGHT_TOP_BACKGROUND_IMAGE_KEY = "string:right_top_background_image"
        private const val PHONE_HEIGHT_KEY = "size:phone_height"
        private const val COLOR1_KEY = "color:memory_bar_1"
        private const val COLOR2_KEY = "color:memory_bar_2"
        private const val COLOR3_KEY = "color:memory_bar_3"
        private const val COLOR4_KEY = "color:memory_bar_4"
        private const val IS_ROUNDED_CORNERS_KEY = "boolean:rounded_corners"
        private const val ADJUST_CATEGORY_TITLE_SIZE_KEY = "boolean:adjust_category_title_size"
        private const val IS_RIPPLE_DISABLED_KEY = "boolean:ripple_effect_disabled"
        /**
         * Key of the nested child map read by getContent, getContentStyle and
         * applySharedConfigStyle.
         */
        private const val CONTENT_KEY = "style:content"
        private const val MENU_STYLE_KEY = "menu_app_content:top_bar_content"
        private const val FOOTER_CONTENT_KEY = "footer_content:content"

        // Qualified type names used to pick a default value when neither this style nor its parent has one
        private const val INT_TYPE_NAME = "kotlin.Int"
        private const val BOOLEAN_TYPE_NAME = "kotlin.Boolean"
    }
}
