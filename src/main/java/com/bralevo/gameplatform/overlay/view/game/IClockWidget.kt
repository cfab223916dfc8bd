/*
 * Regulation clock shown over a game. Callers switch on its parts (clock, timers, regulation logo
 * and label, game history, net position) and feed it the time zone, offset, formats and session
 * state it shows.
 */
package com.bralevo.gameplatform.overlay.view.game

import android.view.View
import android.widget.TextView

import com.bralevo.unified.commons.model.NetPosition

import io.reactivex.Observable

/**
 * The regulation clock over a game: clock, session timers, regulation logo, game history and net
 * position.
 */
interface IClockWidget {
    val view: View
    var topUserName: TextView
    var isClockWidgetEnable: Boolean

    fun setVisibility(visibility: Int)
    fun show()
    fun hide()
    fun setTimeZone(timeZone: String)
    fun setTimeOffset(timeOffset: Long)
    fun setDateFormat(format: String)
    fun showTimer(enable: Boolean)
    fun showClock(enable: Boolean)
    fun showGameHistory()
    fun showNetPosition(isAvailable: Boolean, netPositionObservable: Observable<NetPosition>)
    fun setSessionTimerState(isLoggedIn: Boolean, sessionStartTime: Long)
    fun setRegulationEnabled(isLogoEnabled: Boolean, isLabelEnabled: Boolean)
    /**
     * Takes two formats, one for the user session timer and one for the game session timer.
     */
    fun setTimerFormat(userSessionTimerFormat: String, gameSessionTimerFormat: String)
    fun updateGameSessionTimer(isRealMode: Boolean, newSession: Boolean)
}
