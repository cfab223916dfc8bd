/*
 * Carries a loading-indicator visibility flag and applies it to the view through setLoadingView
 * when invoked.
 */
package com.bralevo.unified.multiple

import com.bralevo.unified.commons.game.GameContract

internal class SetLoadingViewHandler(private val isVisible : Boolean) : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.setLoadingView(isVisible)
    }
}
