/*
 * Sets the calls between a submenu screen, its presenter and the navigator that runs a chosen menu
 * action.
 */
package com.bralevo.unified.submenu

import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.ui.IView

interface SubmenuContract {

    interface View : IView {
        fun showTitle(title: String?)
        fun showItems(itemList: List<SubmenuItem>)
        /**
         * Shows the items' current state again.
         */
        fun updateItems()
        fun showFingerprintEnabledDialog()
    }

    interface Navigator : HeaderContract.Navigator {
        fun handleMenuAction(menuItemStyle: MenuItemWrapperStyle?)
    }

    interface Presenter : HeaderContract.Presenter {
        fun onItemClick(submenuItem: SubmenuItem)
        /**
         * Called when a switch row is toggled, with its new state.
         */
        fun onItemChanged(submenuItem: SubmenuItem, isChecked: Boolean)
    }
}
