package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.model.OrderedJSONObject
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.bralevo.unified.utils.Logger

/**
 * Each property is null (or an empty object) when the config omits its key; getters then fall back
 * to the value from getParentStyle(), looked up by property name through getParentStyleValue.
 */
open class Style : FilteredItem {

    companion object {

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
        private const val CONTENT_KEY = "style:content"
        private const val MENU_STYLE_KEY = "menu_app_content:top_bar_content"
        private const val FOOTER_CONTENT_KEY = "footer_content:content"

        // Qualified type names used to pick a default value when neither this style nor its parent has one
        private const val INT_TYPE_NAME = "kotlin.Int"
        private const val BOOLEAN_TYPE_NAME = "kotlin.Boolean"
    }

    @SerializedName(PHONE_HEIGHT_KEY)
    private var phoneHeight: Int? = null

    @SerializedName(BACKGROUND_IMAGE_LANDSCAPE_KEY)
    private var backgroundImageLandscape: String? = null

    @SerializedName(BACKGROUND_IMAGE_PORTRAIT_KEY)
    private var backgroundImagePortrait: String? = null

    @SerializedName(LEFT_BOTTOM_BACKGROUND_IMAGE_KEY)
    private var leftBottomBackgroundImage: String? = null

    @SerializedName(RIGHT_TOP_BACKGROUND_IMAGE_KEY)
    private var rightTopBackgroundImage: String? = null

    @SerializedName(IS_ROUNDED_CORNERS_KEY)
    private var isRoundedCorners: Boolean? = null

    @SerializedName(ADJUST_CATEGORY_TITLE_SIZE_KEY)
    private var adjustCategoryTitleSize: Boolean? = null

    @SerializedName(IS_RIPPLE_DISABLED_KEY)
    private var isRippleDisabled: Boolean? = null

    @SerializedName(COLOR1_KEY)
    private var color1: String? = null

    @SerializedName(COLOR2_KEY)
    private var color2: String? = null

    @SerializedName(COLOR3_KEY)
    private var color3: String? = null

    @SerializedName(COLOR4_KEY)
    private var color4: String? = null

    @SerializedName(CONTENT_KEY)
    private lateinit var content: OrderedJSONObject<Style>

    @SerializedName(MENU_STYLE_KEY)
    private lateinit var menuStyle: OrderedJSONObject<MenuItemWrapperStyle>

    @SerializedName(FOOTER_CONTENT_KEY)
    private lateinit var footerContent: OrderedJSONObject<Style>

    open fun setContent(content: OrderedJSONObject<Style>) {
        this.content = content
    }

    open fun getContent(): OrderedJSONObject<Style> {
        // content is lateinit: reading it before deserialization or setContent assigns it throws
        // UninitializedPropertyAccessException before this check can run.
        return if (content.size() == 0) {
            // The lookup key is the Kotlin property name taken from the reference, not the
            // serialized key, so renaming the property changes which parent value is found.
            val parentFieldValue: OrderedJSONObject<Style>? = getParentStyleValue(getParentStyle(), ::content.name)
            // A parent object with no entries counts as absent, just as an empty local one does,
            // so an empty parent never shadows the local instance.
            if (parentFieldValue != null && parentFieldValue.size() > 0) {
                parentFieldValue
            } else {
                try {
                    // The class name compared here is that of OrderedJSONObject, which matches
                    // neither constant, so this always yields the local (empty) content rather
                    // than a cast default.
                    when (OrderedJSONObject::class.qualifiedName) {
                        INT_TYPE_NAME -> 0 as OrderedJSONObject<Style>
                        BOOLEAN_TYPE_NAME -> false as OrderedJSONObject<Style>
                        else -> content
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                    // On any exception the local value is returned unchanged, so the getter never
                    // throws from this fallback path.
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

    open fun getMenuStyle(): OrderedJSONObject<MenuItemWrapperStyle> {
        // menuStyle is lateinit too, and is resolved the same way as content: local if non-empty,
        // else a non-empty parent value, else the empty local object.
        return if (menuStyle.size() == 0) {
            val parentFieldValue: OrderedJSONObject<MenuItemWrapperStyle>? = getParentStyleValue(getParentStyle(), ::menuStyle.name)
            if (parentFieldValue != null && parentFieldValue.size() > 0) {
                parentFieldValue
            } else {
                try {
                    // OrderedJSONObject never names kotlin.Int or kotlin.Boolean, so this branch
                    // returns menuStyle.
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
        // footerContent follows the same local, then non-empty parent, then empty local order as
        // content.
        return if (footerContent.size() == 0) {
            val parentFieldValue: OrderedJSONObject<Style>? = getParentStyleValue(getParentStyle(), ::footerContent.name)
            if (parentFieldValue != null && parentFieldValue.size() > 0) {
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

    fun getBackgroundImagePortrait(): String? {
        return if (backgroundImagePortrait == null) {
            // A non-null parent value wins, even an empty string; the default block runs only when
            // the parent lookup returns null.
            getParentStyleValue(getParentStyle(), ::backgroundImagePortrait.name) ?: let {
                try {
                    // String matches neither type constant, so the result here is the local field,
                    // which is null at this point; callers must handle null.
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
     * With neither a local nor a parent value this returns false, because
     * Boolean::class.qualifiedName equals BOOLEAN_TYPE_NAME; a local or parent false is returned
     * as is.
     */
    fun isRoundedCorners(): Boolean? {
        return if (isRoundedCorners == null) {
            getParentStyleValue(getParentStyle(), ::isRoundedCorners.name) ?: let {
                try {
                    // Example: local null, parent null gives false; local null, parent true gives
                    // true; local false gives false without consulting the parent.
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

    /**
     * Same fallback as isRoundedCorners: local value, then the parent value, then false.
     */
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
     * Same fallback order, so an unset ripple flag through the whole chain reads as false rather
     * than null.
     */
    fun isRippleDisabled(): Boolean? {
        return if (isRippleDisabled == null) {
            getParentStyleValue(getParentStyle(), ::isRippleDisabled.name) ?: let {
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

    /**
     * The colour getters may still return null when neither this style nor the parent sets the
     * colour; no default colour is supplied here.
     */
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

    /**
     * Corner images resolve local first, then parent; both missing gives null.
     */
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

    /**
     * phoneHeight has a setter but no getter, so it is read only through other means such as the
     * parent-value lookup by name.
     */
    fun setPhoneHeight(phoneHeight: Int?) {
        this.phoneHeight = phoneHeight
    }

}
