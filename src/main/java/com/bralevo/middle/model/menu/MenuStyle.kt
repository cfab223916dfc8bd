package com.bralevo.middle.model.menu

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.OrderedJSONObject

class MenuStyle : Style {

    constructor(other: Style) : super(other)

    constructor() : super()

    @SerializedName(value = "menu_app_content:content", alternate = ["game_ui_menu_content:content"])
    var menuContent: OrderedJSONObject<MenuItemWrapperStyle> = OrderedJSONObject()

    val arrowStyle: Style
        get() {
            val nextArrow = Style()
            nextArrow.url = nextArrowUrl
            return nextArrow
        }

    /**
     * Direct key match returns that item; otherwise the item of that id in a submenu.
     */
    fun getMenuItemStyleById(menuItemStyleId: String): MenuItemWrapperStyle? {
        if (menuContent.containsKey(menuItemStyleId)) {
            return menuContent[menuItemStyleId]
        }
        // Otherwise return the item of that id from the submenu tree that holds it
        for (itemStyle in menuContent.values) {
            // Recursion is depth-first with no cycle check; a submenu that refers back to an
            // ancestor would loop until the stack overflows.
            getChildMenuItemStyleById(itemStyle, menuItemStyleId)?.let { return it }

        }
        return null
    }

    /**
     * Ids that resolve to nothing are skipped, so the result can be shorter than the input;
     * duplicates are kept.
     */
    fun getChildStyleList(subMenuStyleId: List<String>): List<MenuItemWrapperStyle> {
        val childStyleList = ArrayList<MenuItemWrapperStyle>()
        for (itemStyleId in subMenuStyleId) {
            val childStyle = getMenuItemStyleById(itemStyleId)
            if (childStyle != null) {
                childStyleList.add(childStyle)
            }
        }
        return childStyleList
    }


    /**
     * Same child priority as primaryChild. If a wrapper has none of button, imageView or view, it
     * has no submenu to search.
     */
    private fun getChildMenuItemStyleById(parentItemStyle: MenuItemWrapperStyle, menuItemStyleId: String): MenuItemWrapperStyle? {
        var action: MenuItemStyle?
        if (parentItemStyle.button != null) {
            action = parentItemStyle.button
        } else if (parentItemStyle.imageView != null) {
            action = parentItemStyle.imageView
        } else {
            action = parentItemStyle.view
        }
        // Only OpenMenu children carry a submenu to search.
        if (Action.OpenMenu == action?.menuAction) {
            val subMenuStyle = action?.actionData?.submenuStyle
            if (subMenuStyle?.menuContent != null) {
                if (subMenuStyle.menuContent.containsKey(menuItemStyleId)) {
                    return subMenuStyle.menuContent[menuItemStyleId]
                }
                // Returns the item of that id from deeper down.
                for (itemStyle in subMenuStyle.menuContent.values) {
                    getChildMenuItemStyleById(itemStyle, menuItemStyleId)?.let { return it }
                }
            }
        }
        return null
    }
}
