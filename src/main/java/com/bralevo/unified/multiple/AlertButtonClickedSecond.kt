package com.bralevo.unified.multiple

import android.os.Bundle

import com.bralevo.unified.commons.game.GameContract

/**
 * Stores an alert button click and, when applied to a GameContract.View, forwards the same three
 * values, null extras included, to onAlertButtonClicked.
 */
internal class AlertButtonClickedSecond(
        private val requestId: Int,
        private val buttonType: Int,
        private val extras: Bundle?
) : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.onAlertButtonClicked(requestId, buttonType, extras)
    }
}
