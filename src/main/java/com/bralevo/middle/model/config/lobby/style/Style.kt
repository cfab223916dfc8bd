package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.LobbyActionData
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.model.OrderedJSONObject
import com.bralevo.unified.commons.model.filter.Filter
import com.bralevo.unified.commons.model.filter.FilteredItem

/**
 * Deserialized by Gson from lobby config JSON; each serialized name is "<kind>:<key>", for example
 * "color:background" or "size:fontsize". Fields left out of the JSON stay null, except the plain
 * Boolean flags, which default to false in code. A small set of public getters fall back to the
 * parent style when their own value is null.
 */
open class Style : FilteredItem {

    var basicAttributes: Map<String, String>? = null

    // Unset values are inherited from the parent style
    @SerializedName("string:element_type")
    var type: String? = null
        get() = field ?: getParentStyleValue(parentStyle, "type")

    /**
     * The parent link drives inheritance for type, backgroundColor, viewImage, elementId and
     * backgroundColorSubmenu. A style that is its own ancestor would make those getters loop, so
     * parent chains must end in a style with no parent.
     */
    @SerializedName("#parent")
    var parentStyle: Style? = null

    /**
     * Both "string:URL" and "string:url" map here. If a JSON object holds both keys, Gson keeps
     * whichever it reads last.
     */
    @SerializedName(value = "string:URL", alternate = ["string:url"])
    private var url: String? = null

    /**
     * A null here defers to the parent's backgroundColor, which may itself defer further up the
     * chain. The result is null only when no style in the chain sets it.
     */
    @SerializedName("color:background")
    var backgroundColor: String? = null
        get() = field ?: getParentStyleValue(parentStyle, "backgroundColor")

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

    @SerializedName("size:fontsize")
    private var textSize: Int? = null

    @SerializedName("colors:button_color")
    private var buttonColors: OrderedJSONObject<String>? = null

    @SerializedName("color:thumb_selected_android")
    private var switchBackgroundColor: String? = null

    @SerializedName("color:thumb_unselected_android")
    private var switchBackgroundUnselectedColor: String? = null

    @SerializedName("color:tint_unselected")
    private var switchColor: String? = null

    @SerializedName("color:tint_selected")
    private var switchColorTint: String? = null

    @SerializedName("style:border")
    private var buttonBorderColors: List<String>? = null

    @SerializedName("style:text_color")
    private var textColors: List<String>? = null

    @SerializedName("lobbylayout:icon_separator")
    private var iconSeparators: List<String>? = null

    @SerializedName("lobbycommongradient:gradient")
    private var gradient: List<GradientItemStyle>? = null

    @SerializedName("color:text_disabled")
    private var buttonFontColorDisabled: String? = null

    @SerializedName("string:image_default")
    private var buttonImageDefault: String? = null

    @SerializedName("size:generic")
    private var genericSize: Int? = null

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
     * this one field.
     */
    @SerializedName(value = "string:image_disabled", alternate = ["string:image_inactive"])
    private var buttonImageDisabled: String? = null

    @SerializedName("color:memory_bar_1")
    private var color1: String? = null

    @SerializedName("color:memory_bar_2")
    private var color2: String? = null

    @SerializedName("color:memory_bar_3")
    private var color3: String? = null

    @SerializedName("color:memory_bar_4")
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

    @SerializedName("size:tablet_height")
    private var tabHeight: Int? = null

    @SerializedName("string:view_image")
    var viewImage: String? = null
        get() = field ?: getParentStyleValue(parentStyle, "viewImage")

    @SerializedName("string:background_image_landscape")
    private var backgroundImageLandscape: String? = null

    @SerializedName("string:background_image_portrait")
    private var backgroundImagePortrait: String? = null

    @SerializedName("string:left_bottom_background_image")
    private var leftBottomBackgroundImage: String? = null

    @SerializedName("string:right_top_background_image")
    private var rightTopBackgroundImage: String? = null

    @SerializedName("color:background_description")
    private var background_description_color: String? = null

    @SerializedName("seek_values_map")
    private var seekValuesMap: Map<Int, String>? = null

    @SerializedName("gradient_complex:gradient_disabled")
    private var gradientStyleDisabled: GradientStyle? = null

    /**
     * Two key spellings feed this field, so configs using either name deserialize the same way.
     * The primary spelling must stay exactly as written, or configs that use it stop matching.
     */
    @SerializedName(
        value = "lobbylayoutgradien:gradient_button_styles",
        alternate = arrayOf("gradient_colors_content:gradient_button_styles")
    )
    private var gradientStyleList: OrderedJSONObject<GradientStyle>? = null

    /**
     * Nested child styles keyed by name. OrderedJSONObject is used so the order the children
     * appear in the JSON is kept.
     */
    @SerializedName("style:content")
    private var content: OrderedJSONObject<Style>? = null

    @SerializedName("menu_app_content:top_bar_content")
    private var menuStyle: OrderedJSONObject<MenuItemWrapperStyle>? = null

    @SerializedName("footer_content:content")
    private var footerContent: OrderedJSONObject<Style>? = null

    @SerializedName("navigation_bar_content:navbar")
    private var navigationStyleList: OrderedJSONObject<NavigationStyle>? = null

    @SerializedName("lobbycomponents:header")
    private var headerSectionList: List<Section>? = null

    /**
     * The "style:" and "gradient_complex:" prefixes are interchangeable for gradientStyle. The
     * same holds for the pressed and selected variants below.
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

    @SerializedName("size:phone_height")
    private var phoneHeight: Int? = null

    @SerializedName("size:margin_bottom")
    private var marginBottom: Int? = null

    @SerializedName("size:margin_top")
    private var marginTop: Int? = null

    @SerializedName("size:margin_right")
    private var marginRight: Int? = null

    @SerializedName("size:list_item_top_offset")
    private var listItemTopOffset: Int? = null

    @SerializedName("size:list_item_bottom_offset")
    private var listItemBottomOffset: Int? = null

    @SerializedName("item_inactive_alpha")
    private var itemInactiveAlpha: String? = null

    @SerializedName("color:background_alpha")
    private var backgroundColorAlpha: String? = null

    /**
     * "color:background_highlighted" is read as the pressed colour, so highlighted and pressed
     * share one value.
     */
    @SerializedName(
        value = "color:background_pressed",
        alternate = arrayOf("color:background_highlighted")
    )
    private var backgroundPressedColor: String? = null

    @SerializedName("string:progress_play_image")
    private var progressPlayImageUrl: String? = null

    @SerializedName("string:element_id")
    var elementId: String? = null
        get() = field ?: getParentStyleValue(parentStyle, "elementId")

    @SerializedName("string:progress_animation_image")
    private var progressAnimationUmageUrl: String? = null

    /**
     * The serialized key ends in a bare underscore and must match the JSON exactly. Renaming it to
     * look tidier would stop the value loading.
     */
    @SerializedName("color:progress_")
    private var progressColor: String? = null

    @SerializedName("size:height")
    private var height: Int? = null

    @SerializedName("color:progress_active")
    private var progressActiveColor: String? = null

    @SerializedName("size:elevation")
    private var elevation: Int? = null

    @SerializedName("boolean:no_elevation")
    private var isNoElevation: Boolean? = null

    @SerializedName("color:progress_inactive")
    private var progressInactiveColor: String? = null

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

    @SerializedName("boolean:image_borders")
    private var hasImageBorders: Boolean? = null

    @SerializedName("boolean:hide_game_title")
    private var isHideGameTitle: Boolean? = null

    @SerializedName("boolean:height_without_title")
    private var isHeightWithoutTitle: Boolean? = null

    @SerializedName("size:border")
    private var borderSize: Int? = null

    @SerializedName("size:margin_left")
    private var marginLeft: Int? = null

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

    @SerializedName("string:status_bar_mode")
    private var statusBarMode: String? = null

    @SerializedName("color:status_bar")
    private var statusBarColor: String? = null

    /**
     * Like "filter:filter_" below, the key ends in an underscore and must match the config
     * verbatim.
     */
    @SerializedName("action_data:action_data_")
    private var actionData: LobbyActionData? = null

    @SerializedName("filter:filter_")
    private var filter: Filter? = null

    @SerializedName("string:action")
    private var action: String? = null

    @SerializedName("string:url_open_mode")
    private var urlOpenMode: String? = null

    @SerializedName("color:link")
    private var labelLinkColor: String? = null

    @SerializedName("string:text_alignment")
    private var textAlignment: Alignment? = null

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
     * This is read as a Float, unlike the other Int sizes, so fractional opacity values in the
     * JSON are kept.
     */
    @SerializedName("size:shadow_opacity")
    private var shadowOpacity: Float? = null

    @SerializedName("size:shadow_radius")
    private var shadowRadius: Int? = null

    @SerializedName("lobbycommon:empty_list_explanation_type")
    private var emptyListExplanationType: String? = null

    @SerializedName("boolean:ripple_effect_disabled")
    private var isRippleDisabled: Boolean? = null

    @SerializedName("boolean:adjust_category_title_size")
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

    @SerializedName("string:fontname")
    private var fontName: String? = null

    /**
     * A whole nested Style is used to carry font settings under "font:text", not just a plain
     * value.
     */
    @SerializedName("font:text")
    private var font: Style? = null

    @SerializedName("boolean:text_all_caps")
    private var isTextAllCaps: Boolean? = null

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

    @SerializedName("string:image_left")
    private var textFieldImageLeft: String? = null

    @SerializedName("string:image_right")
    private var textFieldImageRight: String? = null

    @SerializedName("color:text_hint")
    private var textFieldHintColor: String? = null

    @SerializedName("string:text_input_type")
    private var textFieldInputType: String? = null

    @SerializedName("color:thumb")
    private var seekBarThumbColor: String? = null

    @SerializedName("color:thumb_disabled")
    private var seekBarThumbDisabledColor: String? = null

    @SerializedName("color:seekbar_progress")
    private var seekBarProgressColor: String? = null

    /**
     * Non-null with a default of false, so a missing key reads as false rather than null. This
     * holds for the other plain Boolean flags too. Gson may bypass Kotlin initialisers when no
     * no-arg constructor runs; here the class has a default constructor, so the initialiser
     * applies.
     */
    @SerializedName("boolean:game_icon_with_bg")
    private var gameIconWithBackground: Boolean = false

    @SerializedName("boolean:game_icon_with_name")
    private var gameIconWithName: Boolean = false

    /**
     * The JSON key carries a "string:" prefix but the field is an Int. Gson accepts a numeric
     * string such as "5", while non-numeric text fails parsing.
     */
    @SerializedName("string:default")
    internal var defaultSeekBarValue: Int? = null

    @SerializedName("string:url_show_password_toggle")
    private var urlShowPasswordToggle: String? = null

    @SerializedName("string:url_hide_password_toggle")
    private var urlHidePasswordToggle: String? = null

    @SerializedName("color:progress_min_track")
    private var progressColorMin: String? = null

    @SerializedName("color:progress_max_track")
    private var progressColorMax: String? = null

    @SerializedName("string:next_arrow_url")
    private var nextArrowUrl: String? = null

    /**
     * Has no serialized name and no JSON key maps to it under Gson's default field naming, so it
     * is only ever set from code.
     */
    private var iconHeight: Int? = null

    /**
     * A nested Style for switch appearance, kept separate from the outer style's own switch colour
     * fields.
     */
    @SerializedName("switch:switch_")
    private var switchStyle: Style? = null

    @SerializedName("string:time_format")
    private var timeFormat: String? = null

    @SerializedName("boolean:secured")
    private var isTextFieldSecured: Boolean? = null

    @SerializedName("boolean:text_bold")
    private var isTextBold: Boolean? = null

    @SerializedName("boolean:text_underline")
    private var isTextUnderline: Boolean? = null

    /**
     * The key says "string:" but the field is declared as a list. Gson expects a JSON array here,
     * and a single string fails to parse.
     */
    @SerializedName("string:text_bold_type")
    private var textBoldsType: List<String>? = null

    @SerializedName("boolean:clip_padding")
    private var clipPadding: Boolean? = null

    @SerializedName("boolean:apply_installer_text_color")
    private var applyInstallerTextColor: Boolean = false

    @SerializedName("boolean:apply_installer_background_color")
    private var applyInstallerBackgroundColor: Boolean = false

    @SerializedName("boolean:is_hidden")
    private var isHidden: Boolean = false

    /**
     * Like the other inherited getters, a null here falls back to the parent's
     * backgroundColorSubmenu.
     */
    @SerializedName("color:background_submenu")
    var backgroundColorSubmenu: String? = null
        get() = field ?: getParentStyleValue(parentStyle, "backgroundColorSubmenu")

    /**
     * Not annotated, so it is filled in from code rather than from this style's own JSON.
     */
    var sharedConfigStyle: Style? = null

    //
    //  Style type constants
    //

    companion object {
        /**
         * Values compared against the resolved `type`, which may be inherited from a parent style.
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
        /**
         * This differs from the "element_type" values above; it is matched against
         * emptyListExplanationType rather than type.
         */
        const val EMPTY_EXPLANATION_IMAGE_TOP_TYPE = "explanation_image_top"
    }
}
