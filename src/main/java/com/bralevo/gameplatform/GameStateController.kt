/*
 * Exposes the current game, clears its state, toggles the loading screen and emits integer loading
 * updates.
 */
package com.bralevo.gameplatform

import rx.Observable

interface GameStateController {

    val currentGame: PlatformGameInfo?

    val currentGameCode: String?

    fun clearGameState(shouldStayAlive: Boolean)

    fun showLoadingScreen(isVisible: Boolean)

    val gameLoadingObservable: Observable<Int>
}
