/*
 * Builds one tracker for each recognised SDK entry in the repository's config. The combined
 * tracker then fans every call out to them. init starts the trackers, drops any that throw, and
 * then flushes the queued events. startTimes holds one start time per action until that action's
 * next event uses it.
 */
package com.bralevo.middle.analytics

import android.app.Application
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.analytics.appsflyer.AppsFlyerTracker
import com.bralevo.middle.analytics.localytics.LocalyticsTracker
import com.bralevo.middle.analytics.urbanairship.UrbanAirshipTracker
import com.bralevo.middle.settings.Settings
import com.bralevo.unified.commons.analytics.AnalyticsEvent
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.utils.Logger
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Events sent before init, or left when the app stopped, wait in pendingEvents; saveEvents keeps
 * them in the settings until sendPendingEvents.
 */
class AnalyticsImpl(
    private val context: Application,
    private val settings: Settings,
    private val middleLayer: IMiddleLayer
) : Analytics {

    /**
     * Copy-on-write lists let init remove a failed tracker in the middle of forEach without
     * breaking the loop.
     */
    private val trackers = CopyOnWriteArrayList<BaseTracker>()
    private val pendingEvents = CopyOnWriteArrayList<AnalyticsEvent>()
    private val startTimes = ConcurrentHashMap<String, Long>()
    private val gson = Gson()

    @Volatile
    private var initialized = false

    override var lastTaggedScreen: AnalyticsEvent? = null
        private set

    /**
     * This tracker has no SDK info of its own and its own send hooks do nothing. Each call is
     * forwarded to the started trackers in list order.
     */
    override val tracker: BaseTracker = object : BaseTracker(null) {
        override fun init(application: Application) = trackers.forEach { it.init(application) }
        override fun sendTrackerEvent(event: TrackerEvent) = Unit
        override fun sendTrackerTag(tag: TrackerTag) = Unit
        override fun sendEvent(event: AnalyticsEvent) = trackers.forEach { it.sendEvent(event) }
        override fun tagTrackerScreen(screen: ScreenTag) = trackers.forEach { it.tagTrackerScreen(screen) }
        override fun onLogout() = trackers.forEach { it.onLogout() }
        override fun updateWithTrackerData(userData: ITrackerData) = trackers.forEach { it.updateWithTrackerData(userData) }
        // Each tracker rewrites the URL that the previous tracker returned.
        override fun replaceUrlParameters(urlId: String, url: String) =
            trackers.fold(url) { result, tracker -> tracker.replaceUrlParameters(urlId, result) }
        override fun getSpecificDataToInjectToWebView(urlId: String) =
            trackers.joinToString("") { it.getSpecificDataToInjectToWebView(urlId) }
    }

    override fun init() {
        if (initialized) return
        // Names are matched in lower case, so "AppsFlyer" matches. An unknown name, or a missing
        // config, adds no tracker.
        middleLayer.repository.sdkConfig?.values?.forEach { sdkInfo ->
            when (sdkInfo.name?.lowercase()) {
                APPSFLYER -> AppsFlyerTracker(middleLayer, sdkInfo)
                LOCALYTICS -> LocalyticsTracker(sdkInfo, middleLayer.userService)
                URBAN_AIRSHIP -> UrbanAirshipTracker(sdkInfo)
                else -> null
            }?.let { trackers.add(it) }
        }
        // A tracker that throws a RuntimeException is logged and removed, so later events skip it.
        // Any other exception escapes and leaves initialized false.
        trackers.forEach {
            try {
                it.init(context)
            } catch (e: RuntimeException) {
                Logger.e(LOG_TAG, "Tracker ${it.sdkInfo.name} failed to start", e)
                trackers.remove(it)
            }
        }
        initialized = true
        sendPendingEvents()
    }

    override fun sendEvent(event: AnalyticsEvent) {
        // The start time is removed on first use, so only the next event of that action gets
        // {duration}. For example, a start at 1000 ms and an event at 1600 ms give "600".
        startTimes.remove(event.action)?.let { event.withPlaceholder("{duration}", (System.currentTimeMillis() - it).toString()) }
        if (initialized) tracker.sendEvent(event) else pendingEvents.add(event)
    }

    override fun trySendEvent(event: AnalyticsEvent) {
        try {
            sendEvent(event)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * The screen tag reaches only the trackers already started, while the event part is queued if
     * init has not run.
     */
    override fun tagScreen(event: AnalyticsEvent) {
        lastTaggedScreen = event
        tracker.tagTrackerScreen(ScreenTag(event.action))
        sendEvent(event)
    }

    override fun sendUrlEvent(urlId: String, url: String) =
        sendEvent(Events.just("open_url").withPlaceholder("{urlId}", urlId).withPlaceholder("{url}", url))

    override fun replaceUrlParameters(urlId: String, url: String) = tracker.replaceUrlParameters(urlId, url)

    override fun getSpecificDataToInjectToWebView(urlId: String) = tracker.getSpecificDataToInjectToWebView(urlId)

    override fun saveEventStartTime(action: String, startTime: Long) {
        startTimes[action] = startTime
    }

    /**
     * Events are stored as a set of JSON strings, so identical events are kept once. Until
     * sendPendingEvents reads them back, they exist only in the settings.
     */
    override fun saveEvents() {
        settings.setCustomStringSet(PENDING_EVENTS, pendingEvents.map { gson.toJson(it) }.toSet())
        pendingEvents.clear()
    }

    /**
     * Saved events are moved back into the queue and removed from the settings even before init. A
     * snapshot is sent only after the queue is cleared, so an event added during the send stays
     * for the next flush.
     */
    override fun sendPendingEvents() {
        settings.getCustomStringSet(PENDING_EVENTS).mapTo(pendingEvents) { gson.fromJson(it, AnalyticsEvent::class.java) }
        settings.removeValue(PENDING_EVENTS)
        if (!initialized) return
        val events = pendingEvents.toList()
        pendingEvents.clear()
        events.forEach { tracker.sendEvent(it) }
    }

    companion object {
        private const val LOG_TAG = "Analytics"
        private const val PENDING_EVENTS = "pendingAnalyticsEvents"
        private const val APPSFLYER = "appsflyer"
        private const val LOCALYTICS = "localytics"
        private const val URBAN_AIRSHIP = "urbanairship"
    }
}
