package com.bralevo.middle.analytics

import com.bralevo.unified.commons.analytics.AnalyticsEvent
import com.bralevo.unified.commons.analytics.SimpleAnalytics

/**
 * The app's analytics: events and screens go to every tracker the licensee's SDK config names.
 */
interface Analytics : SimpleAnalytics {

    /**
     * All trackers as one.
     */
    val tracker: BaseTracker

    /**
     * The last screen passed to tagScreen; null until one has been passed.
     */
    val lastTaggedScreen: AnalyticsEvent?

    /**
     * Starts the trackers of the SDK config; events sent before wait for it.
     */
    fun init()

    /**
     * As sendEvent, but never throws (for the crash handler).
     */
    fun trySendEvent(event: AnalyticsEvent)

    /**
     * Also sends the screen as an event.
     */
    fun tagScreen(event: AnalyticsEvent)

    fun sendUrlEvent(urlId: String, url: String)

    /**
     * Each tracker rewrites the url in turn.
     */
    fun replaceUrlParameters(urlId: String, url: String): String

    fun getSpecificDataToInjectToWebView(urlId: String): String

    /**
     * The next event of this action gets the "{duration}" since startTime (ms).
     */
    fun saveEventStartTime(action: String, startTime: Long)

    /**
     * Keeps the events not sent yet across the app's stop.
     */
    fun saveEvents()

    /**
     * Loads the saved events back; they go out only once init has run.
     */
    fun sendPendingEvents()
}
