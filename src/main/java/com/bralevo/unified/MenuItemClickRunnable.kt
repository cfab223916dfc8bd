/*
 * Handles a menu item click: sends a menu_item_click analytics event with the localized item name,
 * then shows login carrying a MenuItemAction for the item's id when the item requires login and
 * the user is logged out, and otherwise lets MainActivity handle the item directly.
 */
package com.bralevo.unified

import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.userservice.MenuItemAction
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.localization.I18N

internal class MenuItemClickRunnable(
        private val activity: MainActivity,
        private val menuItemStyle: MenuItemWrapperStyle
) : Runnable {
    override fun run() {
        val name = I18N.get(menuItemStyle.name!!)
        val analytics = activity.middleLayer!!.analytics
        analytics.sendEvent(Events.just("menu_item_click").withPlaceholder("{menuItemName}", name))
        if (menuItemStyle.isRequireLogin && !activity.middleLayer!!.userService.userState.isLoggedIn) {
            val menuAction = MenuItemAction(menuItemStyle.id!!)
            activity.showLogin(menuAction)
        } else {
            activity.handleMenuAction(menuItemStyle)
        }
    }
}
