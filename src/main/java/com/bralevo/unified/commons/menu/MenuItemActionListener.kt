package com.bralevo.unified.commons.menu

/**
 * What a game menu's items are given by the screen that shows the menu.
 */
interface MenuItemActionListener {
    fun onMenuItemClicked(action: Action)

    /**
     * Action is the item's action; isSwitchOn carries the switch position.
     */
    fun onMenuItemSwitched(action: Action, isSwitchOn: Boolean)
}
