package com.bralevo.unified.commons.dialogs.autoplay

/**
 * What the autoplay limits dialog needs of the game: its total bet per spin and whether it has a
 * jackpot.
 */
class AutoPlayDialogParams(val totalBetPerSpinInCents: Long, val isJackpotEnabled: Boolean)
