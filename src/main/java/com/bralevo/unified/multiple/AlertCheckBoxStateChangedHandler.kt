/*
 * Holds an alert checkbox's new checked state with its request id and delivers both to the view
 * when invoked.
 */
package com.bralevo.unified.multiple

import com.bralevo.unified.commons.game.GameContract

internal class AlertCheckBoxStateChangedHandler(private val requestId : Int,
    private val isChecked : Boolean) : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.onAlertCheckBoxStateChanged(requestId, isChecked)
    }
}
