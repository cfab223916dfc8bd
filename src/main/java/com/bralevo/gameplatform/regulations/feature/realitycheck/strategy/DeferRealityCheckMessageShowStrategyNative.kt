/*
 * Holds a reality check dialog until the game can show it. process hands the dialog to the base
 * class and registers one callback for both spin-animation-stopped and autoplay-stopped events.
 * When an event comes while the game is not busy, or the event is the autoplay-stopped
 * notification, the callback unregisters both handlers, asks the game to pause and shows the
 * stored dialog. One instance lives in the companion; removeCallbacks drops the handlers and
 * clears it, so the next getInstance builds a new one.
 */
package com.bralevo.gameplatform.regulations.feature.realitycheck.strategy

import com.bralevo.gameplatform.context.GameContext
import com.bralevo.gameplatform.context.IPlatformRequestHandler
import com.bralevo.gameplatform.context.ResponseCallback
import com.bralevo.ngm.messenger.api.IMessenger
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.realitycheck.DeferMessageShowStrategy
import com.bralevo.unified.utils.Logger

class DeferRealityCheckMessageShowStrategyNative private constructor(
        private val gameContext: GameContext,
        realityCheckDialogs: RealityCheckDialogs
) : DeferMessageShowStrategy(realityCheckDialogs, gameContext.gameActivity) {

    /**
     * Stays null until the first process call, so removal before then does nothing; removals use
     * this stored handler, the same one the handlers were added to.
     */
    private var platformRequestHandler: IPlatformRequestHandler? = null
    private var messageSender: IMessenger<String> = gameContext.gameMessengerProvider.messenger

    private val animationEndedCallback = object : ResponseCallback {
        override fun onEvent(message: String) {
            // A SpinAnimationStopped event while the game is busy shows nothing and leaves both
            // handlers in place for the next event.
            val canShowDialog = gameContext.gameUiState.isGameNotBusy
            Logger.d("RealityCheck", "onEventcanShowDialog? $canShowDialog")

            // The autoplay-stopped notification shows the dialog even if the game still reports
            // busy.
            if (canShowDialog || "AutoPlayStoppedNotification" == message) {
                showMessage()
            }
        }
    }

    private fun showMessage() {
        // Both handlers go before showing, so a later event cannot show the same dialog again.
        platformRequestHandler?.removeHandler("SpinAnimationStopped", animationEndedCallback)
        platformRequestHandler?.removeHandler("AutoPlayStoppedNotification", animationEndedCallback)
        // If dialogId or message is null nothing is shown, though the handlers are already gone.
        if (dialogId != null && message != null) {
            messageSender.request("{\"classifier\" : \"PauseGameRequest\", \"paused\":true}", null)
            showMessage(dialogId!!, message!!, actions)
        }
    }

    override fun removeCallbacks() {
        platformRequestHandler?.run {
            removeHandler("SpinAnimationStopped", animationEndedCallback)
            removeHandler("AutoPlayStoppedNotification", animationEndedCallback)
        }
        // Clearing the companion reference makes the next getInstance build a new strategy.
        instance = null
    }

    override fun process(dialogId: String, message: String, actions: List<String>) {
        super.process(dialogId, message, actions)
        // The handlers of an earlier call are removed first, so one event shows the dialog once.
        platformRequestHandler?.run {
            removeHandler("SpinAnimationStopped", animationEndedCallback)
            removeHandler("AutoPlayStoppedNotification", animationEndedCallback)
        }
        // The handler is fetched again on each call rather than kept from construction.
        platformRequestHandler = gameContext.gameMessengerProvider.platformRequestHandler
        platformRequestHandler?.addHandler("SpinAnimationStopped", animationEndedCallback)
        platformRequestHandler?.addHandler("AutoPlayStoppedNotification", animationEndedCallback)
    }

    companion object {
        private var instance: DeferRealityCheckMessageShowStrategyNative? = null
        fun getInstance(gameContext: GameContext, realityCheckDialogs: RealityCheckDialogs): DeferRealityCheckMessageShowStrategyNative {
            if (instance == null) {
                instance = DeferRealityCheckMessageShowStrategyNative(gameContext, realityCheckDialogs)
            }
            return instance!!
        }
    }
}
