package com.bralevo.middle.analytics.statistics

/**
 * The player's sessions: their start and end, and how long they lasted.
 */
interface Statistics {
    fun onSessionStart(loginName: String)

    fun onSessionEnd()
}
