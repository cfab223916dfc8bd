package com.bralevo.unified.commons.analytics

/**
 * The analytics that games and their modules send events to.
 */
interface SimpleAnalytics {
    fun sendEvent(event: AnalyticsEvent)
}
