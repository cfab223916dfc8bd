package com.bralevo.middle.analytics

import android.app.Application
import com.bralevo.middle.model.sdk.EventParam
import com.bralevo.middle.model.sdk.ParamMap
import com.bralevo.middle.model.sdk.ParamValue
import com.bralevo.middle.model.sdk.SdkInfo
import com.bralevo.unified.commons.analytics.AnalyticsEvent
import com.bralevo.unified.commons.analytics.SimpleTracker
import com.bralevo.unified.utils.Logger

/**
 * An analytics SDK: it is started with the application and gets the app's events, screens and
 * tags. An event goes out as a TrackerEvent named by its action, with its fields and placeholder
 * values (without braces) as parameters.
 */
abstract class BaseTracker(private val info: SdkInfo?) : SimpleTracker {

    /**
     * The SDK's settings; a tracker made without them throws here.
     */
    val sdkInfo: SdkInfo
        get() = info!!

    /**
     * The latest user data given; null until updateWithTrackerData is called.
     */
    var trackerData: ITrackerData? = null
        private set

    abstract fun init(application: Application)

    protected abstract fun sendTrackerEvent(event: TrackerEvent)

    protected abstract fun sendTrackerTag(tag: TrackerTag)

    /**
     * Placeholders are put after the fields, so a placeholder "{level}" overwrites a field named
     * level.
     */
    open fun sendEvent(event: AnalyticsEvent) {
        val params = LinkedHashMap<String, EventParam>()
        event.fields.forEach { (name, value) -> params[name] = ParamValue(value) }
        // Every leading and trailing brace is trimmed: "{urlId}" gives urlId.
        event.placeholders.forEach { (name, value) -> params[name.trim('{', '}')] = ParamValue(value) }
        // mapValues keeps the order: fields first, then placeholders. The tracker's own
        // placeholders are filled in each parameter.
        sendTrackerEvent(TrackerEvent(event.action, params.mapValues { (_, param) -> replaceTrackerSpecificPlaceholders(param) }))
        // Logged after sending, so an SDK that throws leaves no log line.
        logEvent(info?.name, LoggerEvents.SEND_EVENT, event.action)
    }

    open fun sendTag(value: String) {
        sendTrackerTag(TrackerTag(value))
        logEvent(info?.name, LoggerEvents.SEND_TAG, value)
    }

    /**
     * A tracker's own placeholders filled in a parameter; none by default.
     */
    protected open fun replaceTrackerSpecificPlaceholders(event: EventParam): EventParam = event

    /**
     * Screens are ignored unless a tracker overrides this.
     */
    open fun tagTrackerScreen(screen: ScreenTag) = Unit

    open fun onLogout() = Unit

    open fun updateWithTrackerData(userData: ITrackerData) {
        trackerData = userData
    }

    open fun replaceUrlParameters(urlId: String, url: String): String = url

    /**
     * Empty by default, so this tracker adds nothing when the trackers are joined.
     */
    open fun getSpecificDataToInjectToWebView(urlId: String): String = ""

    /**
     * The event's parameters as text, maps flattened to "key.sub" names.
     */
    protected fun paramsSimpleMap(event: TrackerEvent): Map<String, String> =
        LinkedHashMap<String, String>().also { flatten("", event.params, it) }

    /**
     * Recursive, one call per map level: {a:{b:"x"}} gives "a.b" = "x". A later equal name
     * overwrites an earlier one.
     */
    private fun flatten(prefix: String, params: Map<String, EventParam>, into: MutableMap<String, String>) {
        params.forEach { (name, param) ->
            when (param) {
                is ParamMap -> flatten("$prefix$name.", param.params, into)
                is ParamValue -> into[prefix + name] = param.value
            }
        }
    }

    override fun logEvent(tag: String?, event: LoggerEvents, message: String) {
        // With no SdkInfo, the class name is used as the tag.
        Logger.d(tag ?: javaClass.simpleName, "$event: $message")
    }
}
