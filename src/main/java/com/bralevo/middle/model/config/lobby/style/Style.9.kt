package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.bralevo.unified.utils.Logger

// Each getter returns the own value, or falls back to the parent style's value, or to a
// default chosen from the property's type (0 for Int, false for Boolean, otherwise null).
open class Style : FilteredItem {
    /**
     * Fields stay null until set through JSON or a setter. A null field means "inherit", so a
     * getter never reports it as its own value.
     */
    @SerializedName("size:margin_bottom") private var marginBottom: Int? = null

    @SerializedName("size:margin_right") private var marginRight: Int? = null

    @SerializedName("size:margin_top") private var marginTop: Int? = null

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

    /**
     * When unset here and on the parent, the getter returns null, not an empty list.
     */
    @SerializedName("lobbylayout:icon_separator")
    private var iconSeparators: MutableList<String>? = null

    /**
     * When unset anywhere in the parent chain, this reads as false.
     */
    @SerializedName("boolean:height_without_title")
    private var isHeightWithoutTitle: Boolean? = null

    @SerializedName("boolean:hide_game_title") private var isHideGameTitle: Boolean? = null

    @SerializedName("boolean:image_borders")
    private var hasImageBorders: Boolean? = null

    /**
     * When unset anywhere in the parent chain, this reads as 0, the same as the other size fields.
     */
    @SerializedName("size:margin_left") private var marginLeft: Int? = null

    @SerializedName("size:list_item_bottom_offset") private var listItemBottomOffset: Int? = null

    @SerializedName("size:list_item_top_offset") private var listItemTopOffset: Int? = null

    fun getIconSeparators(): MutableList<String>? {
        // The property reference is taken only for its name. The parent lookup is keyed by that
        // name, so renaming the field also changes which parent value is found.
        val property = this::iconSeparators
        // An explicit value on this style wins even if the parent sets one; only null falls
        // through to the parent.
        return iconSeparators
            ?: getParentStyleValue<MutableList<String>>(this.parentStyle, property.name)
            ?: try {
                // Only the Int and Boolean branches yield a default; MutableList and String fall
                // to null. The other branches never run because the qualified name is fixed at
                // compile time.
                when (MutableList::class.qualifiedName) {
                    "kotlin.Int" -> 0 as MutableList<String>
                    "kotlin.Boolean" -> false as MutableList<String>
                    else -> null
                }
            } catch (error: Exception) {
                // The catch exists for the casts in the default branch. If one failed, the error
                // would be logged and the getter would return null instead of throwing.
                Logger.e(error.message)
                null
            }
    }

    /**
     * Error color
     */
    fun setErrorColor(errorColor: String?) {
        // Setting null restores inheritance from the parent style rather than forcing no color.
        this.errorColor = errorColor
    }

    fun getErrorColor(): String? {
        // The lookup order is this style's value, then the parent style's value for the same
        // property name, then the type default.
        val property = this::errorColor
        return errorColor
            ?: getParentStyleValue<String>(this.parentStyle, property.name)
            ?: try {
                // String's qualified name is "kotlin.String", so this always yields null. The
                // unchecked casts in the other branches are never reached.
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

    /**
     * If neither this style nor the parent sets it, this returns null. Callers must handle that
     * case.
     */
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

    /**
     * Passing null clears the local override, so the getter falls back to the parent again.
     */
    fun setHasImageBorders(hasImageBorders: Boolean?) {
        this.hasImageBorders = hasImageBorders
    }

    fun hasImageBorders(): Boolean? {
        val property = this::hasImageBorders
        return hasImageBorders
            ?: getParentStyleValue<Boolean>(this.parentStyle, property.name)
            ?: try {
                // Boolean::class.qualifiedName is "kotlin.Boolean", so an unset flag resolves to
                // false, never null, even though the return type allows null.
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

    /**
     * The getter resolves through the parent before defaulting. It can return false even when this
     * style's field is null.
     */
    fun isHideGameTitle(): Boolean? {
        val property = this::isHideGameTitle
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

    /**
     * This follows the same parent-then-false resolution as isHideGameTitle.
     */
    fun isHeightWithoutTitle(): Boolean? {
        val property = this::isHeightWithoutTitle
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
     * Margins default to 0 when neither this style nor its parents set them.
     */
    fun setMarginLeft(marginLeft: Int?) {
        this.marginLeft = marginLeft
    }

    fun getMarginLeft(): Int? {
        val property = this::marginLeft
        return marginLeft
            ?: getParentStyleValue<Int>(this.parentStyle, property.name)
            ?: try {
                // Int::class.qualifiedName is "kotlin.Int", so an unset margin resolves to 0
                // rather than null, matching the note above setMarginLeft.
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

    /**
     * This offset follows the same resolution as the margins: own value, then parent, then 0.
     */
    fun getListItemBottomOffset(): Int? {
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

    /**
     * This follows the same resolution as getListItemBottomOffset.
     */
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

    fun setMarginRight(marginRight: Int?) {
        this.marginRight = marginRight
    }

    /**
     * For example, if this style is unset and the parent's margin_right is 8, this returns 8. With
     * neither set, it returns 0.
     */
    fun getMarginRight(): Int? {
        val property = this::marginRight
        return marginRight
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

    fun setMarginTop(marginTop: Int?) {
        this.marginTop = marginTop
    }

    fun getMarginTop(): Int? {
        val property = this::marginTop
        return marginTop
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
     * Setting null makes the bottom margin inherit from the parent again.
     */
    fun setMarginBottom(marginBottom: Int?) {
        this.marginBottom = marginBottom
    }
}
