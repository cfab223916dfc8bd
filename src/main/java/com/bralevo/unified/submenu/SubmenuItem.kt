package com.bralevo.unified.submenu

import com.bralevo.middle.model.menu.MenuItemWrapperStyle

/**
 * A submenu row: its menu item and, for a switch, whether it is on.
 */
class SubmenuItem(val menuItemStyle: MenuItemWrapperStyle, var isEnabled: Boolean)
