/*
 * Holds a quick-switch on or off flag and hands it to the given view's setQuickSwitchEnabled on
 * invocation.
 */
package com.bralevo.unified.multiple

import com.bralevo.unified.commons.game.GameContract

internal class SetQuickSwitchEnabledHandler(private val isEnabled : Boolean)
    : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.setQuickSwitchEnabled(isEnabled)
    }
}
