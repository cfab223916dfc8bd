package com.bralevo.unified.commons.menu

/**
 * What a game menu's items are given by the screen that shows the menu.
 */
interface MenuItemValueProvider
