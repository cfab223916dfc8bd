/*
 * Reacts to game events for a UKRegulation, sharing its limits provider, bus and deferred
 * runnable. Balance and jackpot changes are applied to the limits. When a limit is reached, it
 * posts an autoplay-stop request to the game and hands the reached limits back to the regulation.
 * Autoplay stop resets the limits. A runnable the regulation deferred is released once the game
 * reports it is no longer busy.
 */
package com.bralevo.gameplatform.regulations.type.uk

import android.os.Handler
import android.os.Looper

import com.bralevo.gameplatform.NCGamePlatform
import com.bralevo.gameplatform.event.GameAutoPlayStopEvent
import com.bralevo.gameplatform.event.GameJackpotWonEvent
import com.bralevo.gameplatform.event.regulation.GameAutoPlayStartEvent
import com.bralevo.gameplatform.event.regulation.GameBalanceChangeEvent
import com.bralevo.gameplatform.event.regulation.UKGameBusyEvent
import com.bralevo.gameplatform.regulations.data.event.SendMessageToGameEvent
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogParams
import com.bralevo.unified.utils.Logger

import java.util.EventListener

class UKRegulationEventListener internal constructor(internal val regulation: UKRegulation) : EventListener {

    /**
     * The dialog is shown only when the licensee config enables it; otherwise the event is
     * dropped. The dialog gets the bet per spin in cents and whether jackpot is enabled.
     */
    fun onEvent(event: GameAutoPlayStartEvent<String>) {
        if (regulation.licenseeConfig.autoPlayDialogEnabled) {
            NCGamePlatform.get().lobby.commonDialogs.showAutoPlayDialog(regulation.activity,
                    AutoPlayDialogCallback(this, event),
                    AutoPlayDialogParams(event.totalBetPerSpinCents, regulation.gameConfig.settings.isJackpotEnable))
        }
    }

    /**
     * The event may be null and is never read; any autoplay stop clears the tracked limits.
     */
    fun onEvent(event: GameAutoPlayStopEvent?) {
        regulation.mLimitsProvider.reset()
    }

    fun onEvent(event: GameJackpotWonEvent) {
        Logger.d(UKRegulation.LOG_TAG, "GameJackpotWonEvent")
        // The jackpot flag is set before the diff is applied, so the limit check below sees it
        // already marked.
        regulation.mLimitsProvider.updateJackpotWon(true)
        regulation.mLimitsProvider.updateLimitsWithDiff(event.getBalanceChange())
        if (regulation.mLimitsProvider.isLimitReached()) {
            // The game is asked to stop autoplay before the regulation handles the reached limits.
            regulation.mBus.post(SendMessageToGameEvent(regulation.createAutoplayStopRequest()))
            regulation.handleReachedLimits(regulation.mLimitsProvider.reachedLimits)
        }
    }

    fun onEvent(event: GameBalanceChangeEvent) {
        Logger.d(UKRegulation.LOG_TAG, "GameBalanceChangeEvent " + event.getBalanceChangeInCents())
        regulation.mLimitsProvider.updateLimitsWithDiff(event.getBalanceChangeInCents())
        if (regulation.mLimitsProvider.isLimitReached()) {
            regulation.mBus.post(SendMessageToGameEvent(regulation.createAutoplayStopRequest()))
            regulation.handleReachedLimits(regulation.mLimitsProvider.reachedLimits)
        }
    }

    fun onEvent(event: UKGameBusyEvent) {
        Logger.d(UKRegulation.LOG_TAG, "GameBusyEvent " + event.isBusy)
        // Busy events leave the runnable pending; only a not-busy event releases it.
        if (regulation.mDefferedRunnable != null && !event.isBusy) {
            // Posting defers the run to a later main-loop pass. Clearing the field right after
            // stops a second not-busy event from posting it again.
            Handler(Looper.getMainLooper()).post(regulation.mDefferedRunnable!!)
            regulation.mDefferedRunnable = null
        }
    }

}
