package com.bralevo.unified.commons.menu

/**
 * What a game menu's items are given by the screen that shows the menu.
 */
interface MenuItemValueProvider {
    /**
     * The switch state of the item with the given action.
     */
    fun getBooleanValueByAction(action: String?): Boolean
}
