/*
 * Captures an alert button click's request id, button type and nullable extras, then replays them
 * onto whichever GameContract.View invokes it.
 */
package com.bralevo.unified.multiple

import android.os.Bundle

import com.bralevo.unified.commons.game.GameContract

internal class AlertButtonClickedFirst(
        private val requestId: Int,
        private val buttonType: Int,
        private val extras: Bundle?
) : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.onAlertButtonClicked(requestId, buttonType, extras)
    }
}
