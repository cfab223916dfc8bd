/*
 * Stateless singleton action telling any view passed to it that login failed.
 */
package com.bralevo.unified.multiple

import com.bralevo.unified.commons.game.GameContract

internal object LoginFailedHandler : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.onLoginFailed()
    }
}
