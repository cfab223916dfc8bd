/*
 * Chooses the view class for one menu item by testing its style in a fixed order, so an item that
 * matches several tests gets the first match. The separator id beats an image, and an image beats
 * the switch action. Only the switch and button views receive the value provider.
 */
package com.bralevo.unified.menu

import android.content.Context
import android.view.ViewGroup
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.model.menu.MenuStyle
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.menu.MenuItemValueProvider
import com.bralevo.unified.menu.defaultmenu.ButtonView
import com.bralevo.unified.menu.defaultmenu.DividerView
import com.bralevo.unified.menu.defaultmenu.LogoView
import com.bralevo.unified.menu.defaultmenu.SwitchButtonView

/**
 * Picks an item's view by its style: the separator, the logo (an image item), a switch for the
 * switch action, a button otherwise.
 */
open class MenuItemBuilder(private val valueProvider: MenuItemValueProvider? = null) {

    /**
     * Open so that a subclass can add kinds of item. The caller must still set a listener on the
     * result, or its taps go nowhere.
     */
    open fun buildItemView(context: Context, parent: ViewGroup, menuItemStyle: MenuItemWrapperStyle, menuStyle: MenuStyle): MenuItemView =
        when {
            menuItemStyle.id == SEPARATOR_ID -> DividerView(context, parent, menuItemStyle, menuStyle)
            menuItemStyle.imageView != null -> LogoView(context, parent, menuItemStyle, menuStyle)
            menuItemStyle.menuAction == Action.Switch -> SwitchButtonView(context, parent, menuItemStyle, menuStyle, valueProvider)
            else -> ButtonView(context, parent, menuItemStyle, menuStyle, valueProvider)
        }

    companion object {
        private const val SEPARATOR_ID = "menu_app_element:menu_separator_image"
    }
}
