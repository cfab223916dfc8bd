/*
 * Stateless singleton action that notifies any view given to it of reconnection.
 */
package com.bralevo.unified.multiple

import com.bralevo.unified.commons.game.GameContract

internal object ReconnectedHandler : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.onReconnected()
    }
}
