/*
 * A menu item style that adds a bottom-space flag and exposes the action string it inherits from
 * Style as an Action enum value.
 */
package com.bralevo.middle.model.menu

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.menu.Action

class MenuItemStyle : Style() {

    @SerializedName("boolean:extra_bottom_space")
    var extraBottomSpace = false

    // Always derived from the string action; the stored value is ignored on read
    var menuAction:Action? = null
        get() {
            val action = action
            var menuAction: Action? = null
            if (action != null) {
                try {
                    // valueOf needs the exact constant name, so an unknown name or one in the
                    // wrong case throws and gives null.
                    menuAction = Action.valueOf(action)
                } catch (e: Exception) {
                    menuAction = null
                }

            }
            return menuAction

        }

}
