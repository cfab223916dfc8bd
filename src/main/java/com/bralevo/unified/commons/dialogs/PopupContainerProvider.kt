/*
 * Exposes an Int container id and an androidx FragmentManager for popups.
 */
package com.bralevo.unified.commons.dialogs

import androidx.fragment.app.FragmentManager

interface PopupContainerProvider {
    fun getPopupFragmentContainerId(): Int
    fun provideFragmentManager(): FragmentManager
}
