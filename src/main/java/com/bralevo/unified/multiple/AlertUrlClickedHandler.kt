/*
 * Remembers which URL was clicked in the alert identified by requestId and reports it to the given
 * view.
 */
package com.bralevo.unified.multiple

import com.bralevo.unified.commons.game.GameContract

internal class AlertUrlClickedHandler(
    private val requestId : Int,
    private val url : String
) : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.onAlertUrlClicked(requestId, url)
    }
}
