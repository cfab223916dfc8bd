package com.bralevo.nativeclient.menu.event

/**
 * The game menu's buttons changed and the menu is to be drawn again.
 */
class MenuUpdateEvent
