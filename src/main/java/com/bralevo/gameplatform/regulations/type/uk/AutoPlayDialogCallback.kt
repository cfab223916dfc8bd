package com.bralevo.gameplatform.regulations.type.uk

import com.bralevo.gameplatform.event.regulation.GameAutoPlayStartEvent
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogListener

/**
 * The answer of the autoplay limits dialog: confirmed limits are kept and autoplay starts; leaving
 * the dialog keeps autoplay off.
 */
internal class AutoPlayDialogCallback(
    private val listener: UKRegulationEventListener,
    private val event: GameAutoPlayStartEvent<String>
) : AutoPlayDialogListener {

    /**
     * The limits are stored before the game is told to start, and setLimits clears the loss and
     * win counts left from any earlier autoplay.
     */
    override fun onConfirm(lossLimit: Long, singleWinLimit: Long, isSingleWinLimitEnabled: Boolean, isStopOnJackpot: Boolean, totalBetPerSpinInCents: Long) {
        listener.regulation.mLimitsProvider.setLimits(lossLimit, singleWinLimit, isSingleWinLimitEnabled, isStopOnJackpot)
        event.callback?.done("{\"start\":true}")
    }

    /**
     * Leaving answers start false, so autoplay stays off and the limits stored before are kept.
     */
    override fun onExit() {
        event.callback?.done("{\"start\":false}")
    }
}
