/*
 * Wraps one menu entry around up to three child styles and picks a primary child in the order
 * button, imageView, view. Name, action and action data come from that primary child first and
 * fall back to the wrapper's own Style values. The copy constructor copies the menu fields from
 * another wrapper, and applySharedValues fills from a shared wrapper only the fields still unset.
 */
package com.bralevo.middle.model.menu

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.LobbyActionData
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.menu.Action

class MenuItemWrapperStyle : Style {

    constructor() : super()

    constructor(other: MenuItemWrapperStyle) : super(other) {
        // other.name goes through other's getter, so this stores other's primary-child text when
        // it has one.
        name = other.name
        filter = other.filter
        os = other.os
        isRequireLogin = other.isRequireLogin
        isHideMenuOnClick = other.isHideMenuOnClick
        separator = other.separator
        // The child id list is shared by reference, not copied; id, forbiddenId, extraBottomSpace
        // and the three child styles are not assigned here.
        submenuChildList = other.submenuChildList
    }

    var id: String? = null

    @SerializedName("view:view")
    var view: MenuItemStyle? = null

    @SerializedName("button_action:button_")
    var button: MenuItemStyle? = null

    @SerializedName("imageview:imageview_")
    var imageView: MenuItemStyle? = null

    @SerializedName("separator:separator_")
    var separator: Style? = null

    @SerializedName("string:forbidden_id")
    var forbiddenId: String? = null

    // Read from the primary child's text, falling back to this item's own text
    var name: String? = null
        get() {
            val primaryChild = primaryChild
            // Only null child text falls through; an empty string is returned as is.
            if (primaryChild?.getText() != null) {
                return primaryChild.getText()
            }
            return getText()
        }

    @SerializedName("string:os")
    var os: MenuItemOs? = null

    @SerializedName("array:child_list")
    var submenuChildList: List<String>? = null

    @SerializedName("boolean:require_login")
    var isRequireLogin = false

    @SerializedName("boolean:hide_menu_on_click")
    var isHideMenuOnClick = true

    @SerializedName("boolean:extra_bottom_space")
    var extraBottomSpace = false

    fun getMenuItemWrapperActionData(): LobbyActionData? {
        val primaryChild = primaryChild
        if (primaryChild?.actionData != null) {
            return primaryChild.actionData
        }
        return actionData
    }


    val menuAction: Action?
        get() {
        var action: Action? = null
        // A child whose action is missing or not an Action name gives null, so the wrapper's own
        // string is tried next. For example, a button with "bogus" on a wrapper holding "OpenMenu"
        // yields OpenMenu.
        val childAction = primaryChild?.menuAction
        if (childAction != null) {
            action = childAction
        } else {
            val actionOwn = super.action
            if (actionOwn != null) {
                try {
                    action = Action.valueOf(actionOwn)
                } catch (e: Exception) {
                    return null
                }

            }
        }
        return action
    }

    /**
     * Stored by enum name so menuAction can parse it back with valueOf.
     */
    fun setAction(menuAction: Action) {
        super.action = menuAction.name
    }

    val primaryChild: MenuItemStyle?
        get() {
            var style: MenuItemStyle? = null
            if (button != null) {
                style = button
            } else if (imageView != null) {
                style = imageView
            } else if (view != null) {
                style = view
            }
            return style
        }

    /**
     * A sharedStyle that is not a wrapper gets only the base Style merge.
     */
    override fun applySharedValues(sharedStyle: Style) {
        super.applySharedValues(sharedStyle)
        if (sharedStyle is MenuItemWrapperStyle) {
            if (name == null) {
                name = sharedStyle.name
            }
            if (filter == null) {
                filter = sharedStyle.filter
            }
            if (os == null) {
                os = sharedStyle.os
            }
            // A Boolean cannot tell unset from set, so false takes the shared value and true is
            // kept.
            if (!isRequireLogin) {
                isRequireLogin = sharedStyle.isRequireLogin
            }
            // This flag defaults to true, so only a wrapper still true takes the shared value, and
            // an explicit false is kept.
            if (isHideMenuOnClick) {
                isHideMenuOnClick = sharedStyle.isHideMenuOnClick
            }
        }
    }

}
