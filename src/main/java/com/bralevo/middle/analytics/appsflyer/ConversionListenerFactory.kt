package com.bralevo.middle.analytics.appsflyer

import android.app.Application
import com.appsflyer.AppsFlyerConversionListener
import com.bralevo.middle.IMiddleLayer
import com.bralevo.unified.commons.analytics.SimpleTracker

/**
 * The conversion listener for the app's AppsFlyer integration.
 */
object ConversionListenerFactory {

    fun getAppsFlyerConversionListener(
        application: Application,
        simpleTracker: SimpleTracker,
        middleLayer: IMiddleLayer
    ): AppsFlyerConversionListener = DefaultConversionListener(application, simpleTracker, middleLayer)
}
