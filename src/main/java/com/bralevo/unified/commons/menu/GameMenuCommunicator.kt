/*
 * Gives the game menu what it reads: mode, sound and hand settings, free-spin and golden-chip
 * counts, button config, listeners, and a subject emitting strings for visibility updates.
 */
package com.bralevo.unified.commons.menu

import rx.subjects.PublishSubject

interface GameMenuCommunicator {
    val isRealMode: Boolean
    val gameMenuButtonsConfig: GameMenuButtonsConfig
    val menuItemValueProvider: MenuItemValueProvider?
    val menuItemActionListener: MenuItemActionListener
    val isSoundEnabled: Boolean
    val isLeftHandMode: Boolean
    val isServerTimeEnabled: Boolean
    val freeSpinsCount: Int
    fun hasMoneyToBring(): Boolean
    val goldenChipsCount: Int
    fun gameMenuFooterEnabled(): Boolean
    val updateMenuButtonsVisibilitySubject: PublishSubject<String>
}
