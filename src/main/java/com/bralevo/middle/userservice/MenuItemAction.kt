/*
 * Action carrying the id of a menu item to open.
 */
package com.bralevo.middle.userservice

class MenuItemAction(val menuItemId: String) : AfterLoginAction() {

}
