package com.bralevo.nativeclient.menu.event

/**
 * The free-spins bonus is started (from the menu or when the game starts).
 */
class StartFreeSpinsBonusEvent
