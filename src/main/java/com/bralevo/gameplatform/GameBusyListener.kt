/*
 * Watches the game's not-busy stream while the screen is active and, each time the game turns not
 * busy, asks the toaster and popup message managers to deliver their pending messages. onResume
 * subscribes and onPause cancels, so the two must be called in pairs.
 */
package com.bralevo.gameplatform

import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.unified.commons.GamesLobbyInterface as Lobby
import com.bralevo.unified.commons.IMSEngagementMessagesManager
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * This class determines when Game is busy and reacts to that
 */
internal class GameBusyListener(lobby: Lobby, primaryComponentProvider: ComponentProvider) {

    private val toasterMessageManager: IMSEngagementMessagesManager? = lobby.toasterMessageManager
    private val popupMessageManager: IMSEngagementMessagesManager? = lobby.popupMessageManager

    /**
     * Emits true when the game is not busy; it is the same stream the subscription below reads.
     */
    val gameBusy: Observable<Boolean> get() = gameContext.gameUiState.notBusyObservable

    private val gameContext = primaryComponentProvider.gameContext

    /**
     * onResume overwrites this without cancelling the previous subscription, so each onResume
     * needs a matching onPause.
     */
    private var busySubscription: Subscription? = null

    fun onResume() {
        subscribeToBusyEvents()
    }

    fun onPause() {
        unsubscribeFromBusyEvents()
    }

    private fun subscribeToBusyEvents() {
        // Delivery happens on the main thread, and distinctUntilChanged stops repeated true values
        // from reprocessing messages.
        busySubscription = gameContext.gameUiState.notBusyObservable
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .onBackpressureBuffer()
                .subscribe { onGameIsNotBusy(it) }
    }

    private fun unsubscribeFromBusyEvents() {
        busySubscription?.let { s ->
            if (!s.isUnsubscribed) {
                s.unsubscribe()
            }
        }
    }

    private fun onGameIsNotBusy(isNotBusy: Boolean) {
        if (isNotBusy) {
            // Resume delivery of pending messages
            toasterMessageManager!!.processPendingMessages()
            popupMessageManager!!.processPendingMessages()
        }
    }
}
