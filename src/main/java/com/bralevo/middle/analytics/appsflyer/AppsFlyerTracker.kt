/*
 * Connects the app's tracker abstraction to the AppsFlyer SDK. `init` stores the Application,
 * picks development or production SDK settings from the debuggable flag, then initializes and
 * starts the SDK with a conversion listener built for this tracker. Events go to AppsFlyer
 * `logEvent` and tags are dropped. Registration URLs get conversion-data parameters and, for one
 * configured listener value, an injected script.
 */
package com.bralevo.middle.analytics.appsflyer

import android.app.Application
import android.content.pm.ApplicationInfo
import com.appsflyer.AppsFlyerLib
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.R
import com.bralevo.middle.analytics.BaseTracker
import com.bralevo.middle.analytics.ITrackerData
import com.bralevo.middle.analytics.TrackerEvent
import com.bralevo.middle.analytics.TrackerTag
import com.bralevo.middle.model.sdk.SdkInfo
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.UrlType

class AppsFlyerTracker(
    val middleLayer: IMiddleLayer,
    sdkInfo: SdkInfo?
): BaseTracker(sdkInfo) {
    private var application: Application? = null

    companion object {
        const val TAG = "AppsFlyer"
    }

    override fun init(application: Application) {
        // Must be set before `getSdkInfoForBuildType`, because `isDebugEnabled` dereferences
        // `application` with `!!` and would throw otherwise.
        this.application = application
        // Throws if the constructor received a null SdkInfo; a null key then falls back to an
        // empty string passed to init.
        val sdkInfo = getSdkInfoForBuildType(sdkInfo)!!

        val key = sdkInfo.key
        AppsFlyerLib.getInstance().init(
            key ?: "", ConversionListenerFactory.getAppsFlyerConversionListener(
                application, this, middleLayer), application
        )
        // Called between init and start, so the SDK has the device ID before it starts.
        AppsFlyerLib.getInstance().setAndroidIdData(AndroidUtils.getAndroidDeviceId(application))
        AppsFlyerLib.getInstance().start(application)

    }

    /**
     * Returns the nested development or production entry for the build, falling back to the
     * top-level SdkInfo when that entry is null; e.g. a debuggable build with no development entry
     * uses sdkInfo itself.
     */
    private fun getSdkInfoForBuildType(sdkInfo: SdkInfo?): SdkInfo? {
        return if (isDebugEnabled()) {
            sdkInfo!!.development?.let { it } ?: sdkInfo
        } else {
            sdkInfo!!.production?.let { it } ?: sdkInfo
        }
    }

    private fun isDebugEnabled(): Boolean {
        // True when the installed app's flags carry FLAG_DEBUGGABLE, which is read at runtime
        // rather than from build constants.
        return (application!!.applicationInfo.flags).and(ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    override fun sendTrackerEvent(event: TrackerEvent) {
        AppsFlyerLib.getInstance().logEvent(application, event.name, event.paramsJsonMap())
    }

    /**
     * Tags are never forwarded to AppsFlyer.
     */
    override fun sendTrackerTag(tag: TrackerTag) = Unit

    override fun replaceUrlParameters(urlId: String, url: String): String {
        return when {
            // Only registration URLs (id matched ignoring case) are rewritten with stored
            // conversion data; any other URL is returned unchanged.
            UrlType.REGISTRATION.id().equals(urlId, true) -> AppsFlyerConversationData.replaceUrlParameters(url)
            else -> return url
        }
    }

    override fun getSpecificDataToInjectToWebView(urlId: String): String {
        val application = application
        // With no Application yet the value is empty, so the check below fails and nothing is
        // injected.
        val appsFlyerListener = application?.resources?.getString(R.string.apps_flyer_listener) ?: ""

        return when {
            // Script is injected only for registration URLs and only when the resource string
            // equals one specific listener value.
            UrlType.REGISTRATION.id().equals(urlId, true) && appsFlyerListener == "SunVegas" -> AppsFlyerConversationData.jsToInject
            else -> ""
        }
    }

    override fun updateWithTrackerData(userData: ITrackerData) {
        super.updateWithTrackerData(userData)
        // The customer ID goes to AppsFlyer after the base class has processed the tracker data.
        AppsFlyerLib.getInstance().setCustomerUserId(userData.customerId)
    }
}
