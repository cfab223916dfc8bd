/*
 * This is the overlay's regulations panel: a horizontal row of four text labels made in code, and
 * each interface call rewrites one label. setCurrency only stores the prefix, so amounts formatted
 * before it is called have no currency.
 */
package com.bralevo.unified.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevo.gameplatform.overlay.view.game.IGameRegulationsPanel
import com.bralevo.unified.commons.localization.I18N
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The time and loss panel over a game: the session's time, the bets and wins and, when limits
 * apply, what is left to the loss limit. Amounts are in cents, shown with the game's currency.
 */
class GameRegulationsPanelView(context: Context) : LinearLayout(context), IGameRegulationsPanel {

    private var currency = ""
    /**
     * Property initialisers run in declaration order and before init, so the row reads time, bets,
     * wins and limit from left to right.
     */
    private val time = label()
    private val bets = label()
    private val wins = label()
    private val limit = label()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    private fun label() = TextView(context).also {
        // The padding is 8 raw pixels, not dp, so it looks smaller on dense screens.
        it.setPadding(8, 0, 8, 0)
        addView(it)
    }

    override val view: View
        get() = this

    override fun setCurrency(currency: String) {
        this.currency = currency
    }

    override fun setLimitsVisibility(isVisible: Boolean) {
        limit.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun updateLimitDifference(difference: Long) {
        limit.text = I18N["LOBBY_REGULATION_LIMIT"] + " " + money(difference)
    }

    override fun updateTimeLimit(time: Long) {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(time)
        // Only whole minutes count. For example, 5,430,000 ms is 90 minutes and is shown as 01:30;
        // the leftover seconds are dropped.
        this.time.text = String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60)
    }

    override fun updateBets(bets: Long) {
        this.bets.text = I18N["LOBBY_REGULATION_BETS"] + " " + money(bets)
    }

    override fun updateWins(wins: Long) {
        this.wins.text = I18N["LOBBY_REGULATION_WINS"] + " " + money(wins)
    }

    /**
     * For example, currency "$" with 12345 cents gives "$123.45", and -50 gives "$-0.50".
     * Locale.US keeps the dot as the decimal separator.
     */
    private fun money(cents: Long) = String.format(Locale.US, "%s%.2f", currency, cents / 100.0)
}
