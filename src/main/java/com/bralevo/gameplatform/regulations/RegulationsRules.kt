/*
 * Answers per-jurisdiction questions about the in-game clock widget, its session timer and the
 * regulation button, using the regulation type and the launch mode. A null type takes the default
 * branch and reads every timer flag as false.
 */
package com.bralevo.gameplatform.regulations

import com.bralevo.gameplatform.GameLaunchMode
import com.bralevo.unified.commons.GamesLobbyInterface as Lobby
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.commons.model.RegulationType.COM
import com.bralevo.unified.commons.model.RegulationType.PL
import com.bralevo.unified.commons.model.RegulationType.PT
import com.bralevo.unified.commons.model.RegulationType.SK

// This is just a wrapper, intended to incapsulate regulation-specific checks, so that Activity or Fragment code
// looks cleaner.
class RegulationsRules(private val regulationType: RegulationType?, private val lobby: Lobby) {

    /**
     * Portugal shows the clock only in real mode and COM never does; every other type, null
     * included, always shows it.
     */
    fun canShowClockWidget(isRealMode: Boolean): Boolean {
        return when (regulationType) {
            PT -> {
                isRealMode
            }
            COM -> {
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * Because && binds before ||, types other than Poland need the session-timer flag plus either
     * REAL_MODE, or FUN_IN_REAL_MODE with the fun-mode flag also set. For example, with the
     * session flag true, the fun flag false and FUN_IN_REAL_MODE, this gives false, while Poland
     * gives true.
     */
    fun canClockWidgetShowTimer(launchMode: GameLaunchMode): Boolean {
        val isInGameUserSessionTimerEnabled = regulationType?.isInGameLoggedInUserSessionTimerEnabled ?: false
        val isInGameFunModeUserSessionTimerEnabled = regulationType?.isInGameFunModeLoggedInUserSessionTimerEnabled ?: false
        val isRealMode = GameLaunchMode.REAL_MODE == launchMode
        val isFunMode = GameLaunchMode.FUN_IN_REAL_MODE == launchMode
        return when (regulationType) {
            PL -> isInGameUserSessionTimerEnabled

            else -> isInGameUserSessionTimerEnabled && (isRealMode || isFunMode && isInGameFunModeUserSessionTimerEnabled)
        }
    }

    /**
     * Poland ticks in both REAL_MODE and FUN_IN_REAL_MODE whatever its flags. Other types tick in
     * FUN_IN_REAL_MODE only with the fun-mode flag, so a null type ticks in REAL_MODE alone.
     */
    fun timerShouldTick(launchMode: GameLaunchMode): Boolean {
        val isRealMode = GameLaunchMode.REAL_MODE == launchMode
        val isFunMode = GameLaunchMode.FUN_IN_REAL_MODE == launchMode
        val isFunModeTickerEnabled = regulationType?.isInGameFunModeLoggedInUserSessionTimerEnabled ?: false
        return when (regulationType) {
            PL -> isRealMode || isFunMode
            else -> isRealMode || isFunMode && isFunModeTickerEnabled

        }
    }


    /**
     * Only Slovakia in real mode shows the button.
     */
    fun canShowRegulationButton(isRealMode: Boolean): Boolean {
        return when(regulationType) {
            SK -> isRealMode
            else -> false
        }
    }
}
