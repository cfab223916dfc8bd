package com.bralevo.unified.commons.analytics

import com.bralevo.middle.analytics.LoggerEvents

/**
 * Keeps a log line of what a tracker did.
 */
interface SimpleTracker {
    fun logEvent(tag: String?, event: LoggerEvents, message: String)
}
