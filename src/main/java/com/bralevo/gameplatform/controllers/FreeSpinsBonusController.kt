/*
 * Tracks the player's free-spins bonus count and decides when to show a free-spins notification
 * and when to start the bonus in the running game. Handlers named onEvent receive events from the
 * component event bus and the debug bus, both registered in subscribe and released in unsubscribe.
 * Count changes go to the game as JSON messenger requests, to the bonus notification controller
 * and to the menu button config, followed by a MenuUpdateEvent. The flags gameIsStarted,
 * gamePopupIsShown, isFreeSpinsBonusEventWasShown and limitationsWasSetted gate
 * checkAndShowBonusEvent. That method queries broken games and starts the bonus only if the
 * current game is not among them, with UI work posted to a shared main-looper handler.
 */
package com.bralevo.gameplatform.controllers

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.bralevo.unified.commons.GamesLobbyInterface as Lobby
import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.context.GameContext
import com.bralevo.gameplatform.event.GamePopupEvent
import com.bralevo.gameplatform.event.GameSceneChangedEvent
import com.bralevo.gameplatform.event.freespinbonus.FreeSpinsBonusActiveEvent
import com.bralevo.gameplatform.event.freespinbonus.FreeSpinsBonusUpdateEvent
import com.bralevo.gameplatform.event.freespinbonus.StartGameFreeSpinsBonusEvent
import com.bralevo.gameplatform.event.freespinbonus.StopFreeSpinsBonusEvent
import com.bralevo.gameplatform.event.freespinbonus.StopGameFreeSpinsBonusEvent
import com.bralevo.gameplatform.event.regulation.UpdateSpainRegulationsEvent
import com.bralevo.gameplatform.overlay.BonusNotificationType
import com.bralevo.middle.userservice.BrokenGames
import com.bralevo.middle.userservice.BrokenGamesInfo
import com.bralevo.middle.userservice.NoBrokenGames
import com.bralevo.nativeclient.analytics.GameAnalytics
import com.bralevo.nativeclient.menu.event.MenuUpdateEvent
import com.bralevo.nativeclient.menu.event.StartFreeSpinsBonusEvent
import com.bralevo.ngm.messenger.api.IMessenger
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.utils.Logger

import de.greenrobot.event.EventBus

import io.reactivex.disposables.CompositeDisposable

/**
 * The lobby parameter is GamesLobbyInterface under the import alias Lobby, not the Lobby interface
 * of this package.
 */
class FreeSpinsBonusController(
    context: Context,
    private val componentProvider: ComponentProvider,
    private val messenger: IMessenger<String>,
    private val freeSpinsEnabled: Boolean,
    private val lobby: Lobby
) {
    private val gameContext: GameContext
    private val eventBus: EventBus

    /**
     * Volatile because these flags are written by event handlers and read inside runnables run
     * later on the main thread.
     */
    @Volatile
    private var gamePopupIsShown = false

    @Volatile
    private var gameIsStarted = false
    /**
     * Set by StartGameFreeSpinsBonusEvent and cleared by StopGameFreeSpinsBonusEvent; while true,
     * updates keep the menu's free-spins button hidden.
     */
    private var isFreeSpinsGameRunning = false
    private var freeSpinsCount: Long = 0
    private var isNotificationEnabled = false
    @Volatile
    private var isFreeSpinsBonusEventWasShown = false
    /**
     * Holds only the most recent notification runnable produced while notifications were disabled;
     * setNotificationEnabled replays and clears it.
     */
    private var differedAction: Runnable? = null

    /**
     * For Spanish regulation, isSupportedGameMode stays false until this is true.
     */
    @Volatile
    private var limitationsWasSetted = false
    /**
     * While false, every FreeSpinsBonusUpdateEvent is ignored, including the one replayed by the
     * Spain regulation handler.
     */
    private var isActive = false
    private val compositeDisposable = CompositeDisposable()

    /**
     * The debug bus is registered regardless of freeSpinsEnabled; the component bus only when it
     * is true.
     */
    fun subscribe() {
        componentProvider.debugEventBus.register(this)
        if (freeSpinsEnabled) {
            eventBus.register(this)
        }
    }

    fun unsubscribe() {
        // Disposing first stops pending broken-games callbacks from firing after unregistering. A
        // disposed CompositeDisposable disposes anything added later, so a controller cannot be
        // resubscribed after this.
        compositeDisposable.dispose()
        componentProvider.debugEventBus.unregister(this)
        if (freeSpinsEnabled) {
            eventBus.unregister(this)
        }
    }

    fun onEvent(event: FreeSpinsBonusActiveEvent) {
        isActive = event.isActive
    }

    fun onEvent(event: FreeSpinsBonusUpdateEvent) {
        if (!isActive) {
            return
        }
        // The previous count is kept to detect growth; for example 2 to 5 can schedule a
        // notification, while 5 to 4 only refreshes the count and menu.
        val prevFreeSpinsCount = freeSpinsCount
        freeSpinsCount = event.freeSpinsCount
        componentProvider.bonusNotificatonController.setFreeSpinCount(freeSpinsCount.toInt())
        Logger.i(LOG_TAG, "onFreeSpinsBonusUpdateEvent: freeSpinsCount: $freeSpinsCount")
        messenger.request(
            "{\"classifier\": \"UpdateFSBRequest\", \"freeSpinsCount\": $freeSpinsCount}",
            null
        )
        // Skipped until game settings are initialized, but the MenuUpdateEvent below is still
        // posted.
        if (componentProvider.gameConfig.areGameSettingsInitialized()) {
            componentProvider.gameConfig.settings.menuButtonsConfig.setShowFreeSpins(
                freeSpinsCount > 0 && !isFreeSpinsGameRunning
            )
        }
        componentProvider.eventBus.post(MenuUpdateEvent())
        // The shown flag is checked again when the runnable runs, because the bonus may have
        // started after it was scheduled.
        val action = Runnable {
            if (isFreeSpinsBonusEventWasShown) {
                return@Runnable
            }
            if (freeSpinsCount > 0) {
                componentProvider.bonusNotificatonController.showNotification(
                    BonusNotificationType.FREE_SPINS,
                    getNotificationMessage(freeSpinsCount)
                )
                if (!isFreeSpinsGameRunning) {
                    componentProvider.bonusNotificatonController.setFreeSpinCount(
                        freeSpinsCount.toInt()
                    )
                }
            } else {
                componentProvider.bonusNotificatonController.setFreeSpinCount(0)
            }
        }
        // With the launch-time flow in charge or an unsupported regulation, this returns unless
        // the event asks for a debug notification; the start conditions are "shown flag not set
        // and show-on-launch enabled" or "regulation blocks the bonus".
        if (!event.showDebugNotification && (!isFreeSpinsBonusEventWasShown && lobby.isShowFreeSpinsOnGameLaunch() || !isSupportedGameMode)) {
            return
        }
        // Clears the shown flag so the extra spins are announced; with notifications disabled the
        // action is deferred rather than lost.
        if (freeSpinsCount > prevFreeSpinsCount) {
            isFreeSpinsBonusEventWasShown = false
            if (isNotificationEnabled) {
                postInUiThread(action)
            } else {
                differedAction = action
            }
        }
    }

    /**
     * Limitations count as set only if the game scene was already reached. The replayed update
     * carries the current count, so previous equals new and no notification is scheduled; only the
     * messenger, notification count and menu are refreshed.
     */
    fun onEvent(event: UpdateSpainRegulationsEvent?) {
        limitationsWasSetted = gameIsStarted
        checkAndShowBonusEvent()
        onEvent(FreeSpinsBonusUpdateEvent(freeSpinsCount))
    }

    /**
     * Replaces [count] in the localized text with the number, so a count of 3 puts "3" where the
     * placeholder stood.
     */
    private fun getNotificationMessage(freeSpinsCount: Long): String {
        return I18N["GAMEUI_NOTIFICATION_FREESPINS_AVAILABLE"].replace(
            COUNT_PLACEHOLDER,
            java.lang.Long.toString(freeSpinsCount)
        )
    }

    fun onEvent(event: StopFreeSpinsBonusEvent?) {
    }

    /**
     * The flag is set before posting, so launch checks made before the runnable runs will not
     * start the bonus again.
     */
    fun onEvent(event: StartFreeSpinsBonusEvent?) {
        isFreeSpinsBonusEventWasShown = true
        postInUiThread(Runnable {
            Logger.i(LOG_TAG, "onStartFreeSpinsBonusEvent: freeSpinsCount: $freeSpinsCount")
            messenger.request(
                "{\"classifier\": \"PlatformStartFSBRequest\", \"freeSpinsCount\": $freeSpinsCount}",
                null
            )
            GameAnalytics.get().tracker.sendEvent(
                Events.just("start_fsb")
                    .withPlaceholder("{gameId}", gameContext.currentGameCode)
            )
        })
    }

    /**
     * With zero spins the shown flag is set so later launch checks stop trying. With spins
     * available but the game UI busy, nothing changes, so a later check can retry.
     */
    private fun startFreeSpinBonusEvent() {
        if (isSupportedGameMode) {
            if (freeSpinsCount > 0 && componentProvider.gameContext.gameUiState.isGameNotBusy && !isFreeSpinsBonusEventWasShown) {
                onEvent(StartFreeSpinsBonusEvent())
                componentProvider.bonusNotificatonController.disableExclamationAlert()
            }
            if (freeSpinsCount <= 0) {
                isFreeSpinsBonusEventWasShown = true
            }
        }
    }

    /**
     * Only the splash popup's visibility is tracked; other popup types are ignored.
     */
    fun onEvent(event: GamePopupEvent) {
        if ("splash" == event.type) {
            gamePopupIsShown = event.isVisible
        }
    }

    fun onEvent(event: StartGameFreeSpinsBonusEvent) {
        Logger.i(
            LOG_TAG,
            "onStartGameFreeSpinsBonusEvent: status: " + event.isStatusOk + "freeSpinsCount: " + freeSpinsCount
        )
        // Running state is set at once, before the posted UI work; a failed start is routed to the
        // stop handler with the current count, which restores the menu button.
        isFreeSpinsGameRunning = event.isStatusOk
        postInUiThread(Runnable {
            if (event.isStatusOk) {
                componentProvider.gameConfig.settings.menuButtonsConfig.setShowFreeSpins(false)
                componentProvider.eventBus.post(MenuUpdateEvent())
            } else {
                onEvent(StopGameFreeSpinsBonusEvent(freeSpinsCount))
            }
        })
    }

    fun onEvent(event: StopGameFreeSpinsBonusEvent) {
        Logger.i(LOG_TAG, "onStopGameFreeSpinsBonusEvent: freeSpinsCount: $freeSpinsCount")
        isFreeSpinsGameRunning = false
        // The remaining count replaces the tracked one; only a count of zero is sent to the
        // platform here.
        freeSpinsCount = event.freeSpinsRemaining
        if (freeSpinsCount == 0L) {
            //Inform platform about 0 spins left
            messenger.request(
                "{\"classifier\": \"UpdateFSBRequest\", \"freeSpinsCount\": " + freeSpinsCount + "}",
                null
            )
        }
        postInUiThread(Runnable {
            componentProvider.bonusNotificatonController.setFreeSpinCount(freeSpinsCount.toInt())
            componentProvider.gameConfig.settings.menuButtonsConfig.setShowFreeSpins(
                freeSpinsCount > 0
            )
            componentProvider.eventBus.post(MenuUpdateEvent())
        })
    }

    fun onEvent(event: GameSceneChangedEvent) {
        // Only the "game" scene sets the started flag, and no handler shown resets it.
        if ("game" == event.gameScene) {
            gameIsStarted = true
            checkAndShowBonusEvent()
        }
    }

    private fun postInUiThread(r: Runnable) {
        // The handler lives in the companion object, so every instance posts to the same
        // main-looper queue.
        handler.post(r)
    }

    fun setNotificationEnabled(isNotificationEnabled: Boolean) {
        this.isNotificationEnabled = isNotificationEnabled
        // While the launch-time bonus is pending, this runs the launch check instead of replaying
        // the deferred action. Otherwise the deferred action is replayed only once notifications
        // are enabled and the game has started.
        if (lobby.isShowFreeSpinsOnGameLaunch() && !isFreeSpinsBonusEventWasShown) {
            checkAndShowBonusEvent()
        } else if (isNotificationEnabled && differedAction != null && gameIsStarted) {
            postInUiThread((differedAction)!!)
            differedAction = null
        }
    }

    private fun checkAndShowBonusEvent() {
        // All seven conditions must hold: logged in, show-on-launch enabled, bonus not yet shown,
        // settings initialized, not a table game, no splash popup and game scene reached.
        if (lobby.isLoggedIn && lobby.isShowFreeSpinsOnGameLaunch() && !isFreeSpinsBonusEventWasShown
            && componentProvider.gameConfig.areGameSettingsInitialized()
            && !componentProvider.gameConfig.settings.isTableGame && !gamePopupIsShown && gameIsStarted
        ) {
            // The bonus starts when the filtered result is NoBrokenGames, or BrokenGames not
            // listing this game's code; any other result, or an error, which is only logged,
            // leaves it unstarted.
            compositeDisposable.add(
                lobby.userGameService.getBrokenGames()
                    .map<BrokenGamesInfo> { info: BrokenGamesInfo? ->
                        lobby.userGameService.getFilteredBrokenGames(
                            info!!
                        )
                    }
                    .subscribe({ info: BrokenGamesInfo? ->
                        if (info is BrokenGames &&
                            !(info as BrokenGames?)!!.games.contains(
                                componentProvider.gameConfig.settings.gameCode
                            )
                        ) {
                            startFreeSpinBonusEvent()
                        } else if (info is NoBrokenGames) {
                            startFreeSpinBonusEvent()
                        }
                    }, { throwable: Throwable ->
                        Logger.i(LOG_TAG, "getBrokenGames failed: " + throwable.message)
                    })
            )
        }
    }

    /**
     * Italian regulation never supports the bonus; Spanish regulation only once limitations have been set.
     */
    private val isSupportedGameMode: Boolean
        get() = RegulationType.IT != componentProvider.regulation.type && (RegulationType.ES != componentProvider.regulation
            .type || limitationsWasSetted)

    /**
     * Shared by all instances: the log tag, the count placeholder and the main-thread handler.
     */
    companion object {
        private val LOG_TAG = FreeSpinsBonusController::class.java.simpleName
        const val COUNT_PLACEHOLDER = "[count]"
        private val handler = Handler(Looper.getMainLooper())
    }

    /**
     * Assigns the two values taken from the component provider, which subscribe and the handlers
     * use.
     */
    init {
        gameContext = componentProvider.gameContext
        eventBus = componentProvider.eventBus
    }
}
