/*
 * Controls a menu's enabled and shown state, follows resume and pause, and hides or shows single
 * items by their Action.
 */
package com.bralevo.unified.commons.menu

interface Menu {

    fun isEnabled(): Boolean

    fun setEnabled(enabled: Boolean)

    fun isShown(): Boolean

    fun show()

    fun hide()

    fun onResume()

    fun onPause()
    fun setItemActionListener(menuItemActionListener: MenuItemActionListener?)

    fun hideItemByAction(action: Action)

    fun showItemByAction(action: Action)
}
