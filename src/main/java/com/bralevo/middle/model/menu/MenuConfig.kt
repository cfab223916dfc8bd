/*
 * Groups the lobby, cashier-submenu and in-game menu styles that Gson reads; any style whose key
 * is missing stays null.
 */
package com.bralevo.middle.model.menu

import com.google.gson.annotations.SerializedName

class MenuConfig(
    @SerializedName("menu_app:menu")
    val lobbyMenuStyle: MenuStyle?,
    @SerializedName("cashier_submenu")
    val cashierSubmenuStyle: MenuStyle?,
    @SerializedName("game_ui_menu:game_menu")
    val inGameMenuStyle: MenuStyle?,
)
