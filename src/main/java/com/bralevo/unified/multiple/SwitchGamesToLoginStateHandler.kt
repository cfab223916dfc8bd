/*
 * Stateless singleton action whose invocation calls onLoggedIn on the view it receives.
 */
package com.bralevo.unified.multiple

import com.bralevo.unified.commons.game.GameContract

internal object SwitchGamesToLoginStateHandler : (GameContract.View) -> Unit {
    override fun invoke(view: GameContract.View) {
        view.onLoggedIn()
    }
}
