package com.bralevo.middle.analytics.statistics

import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.settings.Settings
import com.bralevo.unified.commons.analytics.Events

/**
 * Counts the player's sessions in the settings and reports each session's end with its length.
 */
class StatisticsImpl(private val settings: Settings, private val analytics: Analytics) : Statistics {

    private var sessionStart = 0L
    private var loginName: String? = null

    override fun onSessionStart(loginName: String) {
        this.loginName = loginName
        sessionStart = System.currentTimeMillis()
        val sessions = settings.getCustomInt(SESSIONS_COUNT) + 1
        settings.setCustomInt(SESSIONS_COUNT, sessions)
        analytics.sendEvent(Events.just("session_start").withPlaceholder("{sessionsCount}", sessions.toString()))
    }

    override fun onSessionEnd() {
        val name = loginName ?: return
        loginName = null
        analytics.sendEvent(
            Events.multiStepEvent("session_end", sessionStart).withPlaceholder("{username}", name)
        )
    }

    companion object {
        private const val SESSIONS_COUNT = "sessionsCount"
    }
}
