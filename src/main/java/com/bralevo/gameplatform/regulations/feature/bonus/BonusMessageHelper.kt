/*
 * Lets the window session manager show pending bonus messages while the game is idle, and prompts
 * it again when the idle state or the scene changes. The host must call onResume and onPause in
 * step with its own lifecycle. Those two methods register and unregister this object on the
 * EventBus, start and stop the busy-state subscription, and resume or pause the manager. Every
 * call into the manager is posted through handler, so it runs after the current callback returns.
 */
package com.bralevo.gameplatform.regulations.feature.bonus

import android.os.Handler

import androidx.fragment.app.FragmentActivity

import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.context.GameContext
import com.bralevo.gameplatform.event.GameSceneChangedEvent
import com.bralevo.gameplatform.event.regulation.LimitDialogShowEvent
import com.bralevo.unified.commons.IWindowSessionManager
import com.bralevo.unified.utils.Logger

import de.greenrobot.event.EventBus

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2

class BonusMessageHelper(
    private val activity: FragmentActivity,
    private val windowSessionManager: IWindowSessionManager,
    componentProvider: ComponentProvider
) : IWindowSessionManager.BonusListener {
    private val gameContext: GameContext = componentProvider.gameContext
    private val eventBus: EventBus = componentProvider.eventBus
    /**
     * Handler() binds to the looper of the constructing thread, so the helper must be created on a
     * thread that has one.
     */
    private val handler = Handler()
    private var busySubscription: Subscription? = null

    fun onResume() {
        eventBus.register(this)
        subscribeToBusyEvents()
        // With false, the manager is resumed here only when the game is idle; otherwise it waits
        // for a GameSceneChangedEvent.
        if (allowMessageProcessingWSM(false)) {
            resumeWindowSessionManager()
        }
    }

    fun onPause() {
        unsubscribeFromBusyEvents()
        pauseWindowSessionManager()
        eventBus.unregister(this)
    }

    override fun allowMessageProcessingWSM(canShowInGameBusyState: Boolean): Boolean {
        Logger.d("Bonus Message Helper:", "isBusy:${gameContext.isBusy}")
        Logger.d("Bonus Message Helper:", "isNotBusy:${gameContext.gameUiState.isGameNotBusy}")
        Logger.d("Bonus Message Helper:", "isLoading:${gameContext.isLoading}")
        Logger.d("Bonus Message Helper:", "isLoading with flag:${!gameContext.isLoading || canShowInGameBusyState}")
        // Precedence makes this (all idle checks) || canShowInGameBusyState, so a true argument
        // allows processing even while busy or loading.
        return !gameContext.isBusy && gameContext.gameUiState.isGameNotBusy && !gameContext.isLoading || canShowInGameBusyState
    }

    override fun skipMessageWSM(): Boolean {
        return false
    }

    /**
     * EventBus delivers events to these onEvent methods only while this object is registered,
     * which is from onResume to onPause.
     */
    fun onEvent(event: GameSceneChangedEvent) {
        resumeWindowSessionManager()
    }

    fun onEvent(event: LimitDialogShowEvent) {
        handler.post { windowSessionManager.showPendingMessages() }
    }

    private fun resumeWindowSessionManager() {
        handler.post { windowSessionManager.onResume(activity) }
    }

    private fun pauseWindowSessionManager() {
        handler.post { windowSessionManager.onPause(activity) }
    }

    private fun subscribeToBusyEvents() {
        // combineLatest emits only after both sources have emitted once. distinctUntilChanged then
        // passes only real changes of the combined idle state.
        busySubscription =
            Observable.combineLatest(gameContext.gameUiState.notBusyObservable, gameContext.busyObservable,
                Func2 { notBusy: Boolean, busy: Boolean -> notBusy && !busy }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .onBackpressureBuffer()
                .subscribe { isNotBusy -> updateWindowSessionManagerState(isNotBusy) }
    }

    private fun updateWindowSessionManagerState(isNotBusy: Boolean) {
        // The value is unused here: a change to busy posts showPendingMessages just as a change to
        // idle does.
        handler.post(windowSessionManager::showPendingMessages)
    }

    private fun unsubscribeFromBusyEvents() {
        busySubscription?.let { if (!it.isUnsubscribed) it.unsubscribe() }
    }
}
