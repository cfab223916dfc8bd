package com.bralevo.middle.model.config.lobby.style

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.bralevo.unified.utils.Logger
import kotlin.reflect.full.memberProperties

@Keep
open class Style : FilteredItem {

    var id: Int = -1

    private var parentStyle: Style? = null

    fun setParentStyleData(parent: Style) {
        parentStyle = parent
    }

    fun getParentStyle(): Style? {
        // The parent is resolved lazily and cached on first use. An explicitly set parent is kept
        // unless it is null or this same style.
        if (parentStyle == null) parentStyle = getParentStyleBySubStyle(this)
        // For ids below the StylePriority count, a missing or self-referencing parent is looked up
        // again, and any non-null result replaces the cached one.
        if ((parentStyle == null || parentStyle == this) && id < StylePriority.values().size) {
            getParentStyleBySubStyle(this)?.let { setParentStyleData(it) }
        }
        return parentStyle
    }

    /**
     * Looks up the value of [propertyName] through the chain of parent styles.
     */
    protected fun <R> getParentStyleValue(style: Style?, propertyName: String): R? {
        if (style == null) return null
        // A style that resolves to itself as parent would recurse forever, so the lookup is cut
        // off and logged instead.
        if (style == this) {
            Logger.wtfWithException(Throwable("Parent style has the same id as its child style!"))
            return null
        }
        var value: R?
        try {
            // Lookup is by name string, so renaming a property here also changes which key is read
            // in every parent style.
            val prop =
                style::class.memberProperties.find {
                    it.name == propertyName
                }
            val method = style::class.java.methods.find {
                it.name == "get${propertyName.replaceFirstChar { c -> c.uppercase() }}"
            }
            // A Kotlin property is preferred; the Java getter is a fallback for members that
            // memberProperties does not find under this name. A null from either is treated as
            // "not set" and sends the lookup one level further up.
            value = (prop?.call(style) ?: method?.invoke(style)) as R?
        } catch (e: Exception) {
            Logger.e(e.message)
            value = null
        }
        // Recursion stops when a style has no parent or the parent is the style itself. A longer
        // cycle between distinct styles is not detected here.
        return value ?: getParentStyleValue(style.getParentStyle(), propertyName)
    }

    @SerializedName("type")
    val typeStr: String? = null

    /**
     * Resolved from the raw string on each read, so an unknown type name yields whatever
     * StyleType.getByName returns for it.
     */
    val type: StyleType?
        get() = StyleType.getByName(typeStr)

    @SerializedName("string:default")
    internal var defaultSeekBarValue: Int? = null
        get() {
            // Inherited lookup; a style that sets no value and has no ancestor value reads as 0,
            // so the getter never returns null despite the nullable type.
            return field ?: getParentStyleValue<Int>(getParentStyle(), ::defaultSeekBarValue.name) ?: 0
        }


    @SerializedName("seek_values_map")
    var seekValuesMap: Map<Int, String>? = null
        get() {
            // No default applies, so null means no style in the chain defines a map.
            return field ?: getParentStyleValue(getParentStyle(), ::seekValuesMap.name)
        }

    @SerializedName("observers")
    private val tmpObservers: List<String>? = null

    val observers: List<ChildEvent>?
        get() {
            // Names that ChildEvent does not recognize are dropped rather than failing the whole
            // list. This list is not inherited from parents.
            return tmpObservers?.mapNotNull { ChildEvent.getByName(it) }
        }

    @SerializedName("default_item_id")
    var defaultItemId: Int = 0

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

    fun getTokenRefreshSourceUrl(): String? {
        return tokenRefreshSourceUrl
    }


    var iconHeight: Int? = null
        get() {
            return field ?: getParentStyleValue<Int>(getParentStyle(), ::iconHeight.name) ?: 0
        }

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
     * Not inherited, and an absent key reads as 0.
     */
    @SerializedName("size:label")
    private val labelSize: Int = 0

    @SerializedName("string:top_bar_left_image")
    var topBarLeftImage: String? = null
        get() {
            return field ?: getParentStyleValue(getParentStyle(), ::topBarLeftImage.name)
        }

    @SerializedName("string:top_bar_right_image")
    var topBarRightImage: String? = null
        get() {
            return field ?: getParentStyleValue(getParentStyle(), ::topBarRightImage.name)
        }

    @SerializedName("string:url_open_mode")
    var urlOpenMode: String? = null
        get() {
            return field ?: getParentStyleValue(getParentStyle(), ::urlOpenMode.name)
        }

    @SerializedName("string:status_bar_mode")
    var statusBarMode: String? = null
        get() {
            // Falls back to "dark" only when neither this style nor any ancestor sets a mode.
            return field ?: (getParentStyleValue<String>(
                getParentStyle(),
                ::statusBarMode.name
            )) ?: "dark"
        }


    @SerializedName("string:url_show_password_toggle")
    var urlShowPasswordToggle: String? = null

    @SerializedName("boolean:newline")
    var isNewLine: Boolean? = null
        get() {
            // Booleans in this class inherit from parents and default to false. An explicit false
            // stored here is non-null, so it stops inheritance.
            return field ?: getParentStyleValue<Boolean>(getParentStyle(), ::isNewLine.name) ?: false
        }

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

    @SerializedName("boolean:clip_padding")
    var clipPadding: Boolean? = null
        get() {
            return field ?: getParentStyleValue<Boolean>(getParentStyle(), ::clipPadding.name) ?: false
        }

    @SerializedName("string:action")
    var action: String? = null
        get() {
            return field ?: getParentStyleValue(getParentStyle(), ::action.name)
        }

    /**
     * Unlike the nullable boolean flags above, this one is never inherited; an absent key always
     * means false.
     */
    @SerializedName("boolean:game_icon_with_bg")
    var gameIconWithBackground: Boolean = false

    @SerializedName("boolean:game_icon_with_name")
    var gameIconWithName: Boolean = false

    @SerializedName("item_inactive_alpha")
    val itemInactiveAlpha: String? = null

    @SerializedName("string:next_arrow_url")
    var nextArrowUrl: String? = null

    @SerializedName("size:border")
    var borderSize: Int? = null
        get() {
            return field ?: getParentStyleValue<Int>(getParentStyle(), ::borderSize.name) ?: 0
        }


}
