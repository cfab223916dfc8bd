/*
 * Stateless singleton action that, applied to a view, makes it run onFinishing.
 */
package com.bralevo.unified.multiple

import com.bralevo.unified.commons.game.GameContract

internal object CloseWithResultHandler : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.onFinishing()
    }
}
