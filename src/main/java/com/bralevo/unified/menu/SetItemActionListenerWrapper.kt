package com.bralevo.unified.menu

import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.menu.MenuItemActionListener

/**
 * Passes the menu's clicks and switches, by their action, to a menu item action listener.
 */
class SetItemActionListenerWrapper(private val listener: MenuItemActionListener) : MenuItemListener {

    /**
     * An item without an action reports nothing. The listener gets only the action, never the
     * item's style.
     */
    override fun onClick(menuItemStyle: MenuItemWrapperStyle) {
        menuItemStyle.menuAction?.let { listener.onMenuItemClicked(it) }
    }

    override fun onSwitch(menuItemStyle: MenuItemWrapperStyle, isSwitchOn: Boolean) {
        menuItemStyle.menuAction?.let { listener.onMenuItemSwitched(it, isSwitchOn) }
    }
}
