package com.bralevo.gameplatform.regulations.type

import android.content.Context

import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType

import de.greenrobot.event.EventBus

import java.util.EventListener

/**
 * The rules of one regulation for a running native game; a regulation that reacts to the game's
 * events has a listener, registered on the game's event bus while the game is in front.
 */
abstract class AbstractRegulation<T : EventListener>(
    protected val context: Context,
    val type: RegulationType,
    val licenseeConfig: LicenseeSettings,
    protected val response: RegulationResponse
) {
    /**
     * Null means the regulation reacts to no events, and nothing is registered.
     */
    protected open val eventListener: T? = null

    /**
     * Games show jackpot tickers unless the regulation's response turns them off.
     */
    fun jackpotTickersAvailable(): Boolean = response.jackpotTickersAvailable ?: true

    open fun onResume(bus: EventBus) {
        // greenrobot EventBus throws when a subscriber registers twice, so every resume needs a
        // pause first.
        eventListener?.let { bus.register(it) }
    }

    open fun onPause(bus: EventBus, isFinishing: Boolean) {
        // Checked first, so a pause with no matching resume does nothing.
        eventListener?.let { if (bus.isRegistered(it)) bus.unregister(it) }
    }
}
