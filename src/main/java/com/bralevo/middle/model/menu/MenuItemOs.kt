package com.bralevo.middle.model.menu

/**
 * The only platform a menu item ("string:os") is meant for; the constant names are the JSON
 * values. LobbyMenu skips ios items.
 */
enum class MenuItemOs {
    /**
     * The lowercase names are the JSON values Gson matches, so renaming a constant breaks parsing.
     */
    android,
    ios
}
