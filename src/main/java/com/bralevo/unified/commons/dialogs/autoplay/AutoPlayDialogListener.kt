package com.bralevo.unified.commons.dialogs.autoplay

/**
 * The answer of the autoplay limits dialog: the limits set (in cents), or leaving it.
 */
interface AutoPlayDialogListener {
    fun onConfirm(lossLimit: Long, singleWinLimit: Long, isSingleWinLimitEnabled: Boolean, isStopOnJackpot: Boolean, totalBetPerSpinInCents: Long)

    fun onExit()
}
