/*
 * Receives AppsFlyer attribution callbacks, logs each one, and stores the results. On install
 * conversion the `creferer` value goes into middle-layer settings and registration URL parameters.
 * App-open attribution data is merged into `AppsFlyerConversationData`.
 * `DefaultConversionListener` calls `super.onConversionDataSuccess` first, so this storage runs
 * before its own handling.
 */
package com.bralevo.middle.analytics.appsflyer

import com.appsflyer.AppsFlyerConversionListener
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.analytics.LoggerEvents
import com.bralevo.middle.geturls.UrlIdParameterStore
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.analytics.SimpleTracker
import com.bralevo.unified.utils.Logger

abstract class BaseConversionListener(
    val middleLayer: IMiddleLayer,
    private val simpleTracker: SimpleTracker
): AppsFlyerConversionListener {

    /**
     * Exposed so subclasses add registration parameters to the same store the middle layer uses.
     */
    val urlIdParameterStore: UrlIdParameterStore = middleLayer.urlIdParameterStore

    override fun onConversionDataSuccess(data: Map<String, Any>) {
        Logger.d(AppsFlyerTracker.TAG, data.toString())
        // The raw payload is also reported through simpleTracker as a send-event log entry.
        simpleTracker.logEvent(AppsFlyerTracker.TAG, LoggerEvents.SEND_EVENT, data.toString())

        val creferer = data["creferer"]?.toString()
        // Assigned even when null, so a conversion without `creferer` clears an earlier value in
        // settings; the URL store only gets non-null values.
        middleLayer.settings.creferer = creferer
        if (creferer != null) {
            urlIdParameterStore.addUrlIdParameters(UrlType.REGISTRATION.id(), mapOf("creferer" to creferer))
        }
    }

    override fun onConversionDataFail(error: String?) {
        Logger.d(AppsFlyerTracker.TAG, error)
    }

    override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {
        Logger.d(AppsFlyerTracker.TAG, conversionData.toString())
        AppsFlyerConversationData.addConversationData(conversionData)
    }

    override fun onAttributionFailure(attributionFailure: String?) {
        Logger.d(AppsFlyerTracker.TAG, attributionFailure)
    }
}
