package com.bralevo.gameplatform.overlay.view.game

import android.view.View

/**
 * The regulation button of the game menu bar.
 */
interface IRegulationButton {
    val view: View
    var isEnabled: Boolean

    fun setVisible(isVisible: Boolean)
}
