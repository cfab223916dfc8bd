/*
 * Stateless singleton action telling the view it receives that the reconnection dialog closed.
 */
package com.bralevo.unified.multiple

import com.bralevo.unified.commons.game.GameContract

internal object ReconnectionDialogCloseHandler : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.onReconnectionDialogClose()
    }
}
