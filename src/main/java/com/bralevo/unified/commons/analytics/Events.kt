package com.bralevo.unified.commons.analytics

/**
 * Builds the app's analytics events.
 */
object Events {

    @JvmStatic
    fun just(action: String) = AnalyticsEvent(action)

    @JvmStatic
    fun screen(@AnalyticsEvent.AnalyticsScreenType screenName: String) = AnalyticsEvent(screenName)

    /** An event that ends a step started at startTime (ms); its "{duration}" is the time taken, in ms. */
    @JvmStatic
    fun multiStepEvent(action: String, startTime: Long) =
        AnalyticsEvent(action).withPlaceholder("{duration}", (System.currentTimeMillis() - startTime).toString())
}
