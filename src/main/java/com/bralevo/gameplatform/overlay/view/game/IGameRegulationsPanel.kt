package com.bralevo.gameplatform.overlay.view.game

import android.view.View

/**
 * The time and loss panel over a game: session time, bets, wins and their difference.
 */
interface IGameRegulationsPanel {
    val view: View

    /**
     * Takes a View visibility constant; the limits alone are toggled by setLimitsVisibility.
     */
    fun setVisibility(visibility: Int)
    fun setCurrency(currency: String)
    fun setLimitsVisibility(isVisible: Boolean)
    fun updateLimitDifference(difference: Long)
    fun updateTimeLimit(time: Long)
    fun updateBets(bets: Long)
    fun updateWins(wins: Long)
}
