/*
 * Forwards screen tags, events and customer ids to the Localytics SDK, but only after init has
 * found a non-empty key and the wrapper reports the SDK as started. The initialized flag set in
 * init gates every other override, so calls made before init, or after an init that bailed out,
 * are silently dropped. Init also keeps custom dimension 0 in step with the user's login state for
 * as long as the subscription lives. Tracker tags are ignored and placeholder replacement returns
 * the event unchanged.
 */
package com.bralevo.middle.analytics.localytics

import android.app.Application
import android.text.TextUtils
import com.localytics.androidx.Localytics
import com.localytics.androidx.LocalyticsActivityLifecycleCallbacks
import com.bralevo.middle.analytics.AbstractTracker
import com.bralevo.middle.analytics.ITrackerData
import com.bralevo.middle.analytics.LoggerEvents
import com.bralevo.middle.analytics.ScreenTag
import com.bralevo.middle.analytics.TrackerEvent
import com.bralevo.middle.analytics.TrackerTag
import com.bralevo.middle.model.sdk.EventParam
import com.bralevo.middle.model.sdk.SdkInfo
import com.bralevo.middle.sdk.localytics.LocalyticsWrapper
import com.bralevo.middle.userservice.UserService

class LocalyticsTracker(
    sdkInfo: SdkInfo,
    private val userService: UserService
) : AbstractTracker(sdkInfo) {

    /**
     * Read once at construction, so later changes to the config do not affect screen tagging.
     */
    private val tagsEnabled = sdkInfo.tagsEnabled

    private var initialized = false

    override fun init(application: Application) {
        // Fall back to the production config when the build type has no key
        var sdkInfoBuildType: SdkInfo = sdkInfo.getSdkInfoForBuildType(application)
        if (TextUtils.isEmpty(sdkInfoBuildType.key)) {
            sdkInfoBuildType = sdkInfoBuildType.production!!
        }
        // Both conditions must hold: a key after the production fallback and a started wrapper;
        // otherwise init stops here and no callbacks or subscription are registered.
        initialized = !TextUtils.isEmpty(sdkInfoBuildType.key) && LocalyticsWrapper.isInitialized
        if (!initialized) {
            return
        }

        // Tag Screens Session Lifecycle Callback
        application.registerActivityLifecycleCallbacks(LocalyticsActivityLifecycleCallbacks(true))

        Localytics.setLoggingEnabled(true)

        // setting dimension 0
        userService.userStateObservable
            .distinctUntilChanged()
            .subscribe {
                // The distinctUntilChanged above means this runs only when the login state
                // actually differs, e.g. "LOGGED IN - false" then "LOGGED IN - true" after
                // sign-in.
                Localytics.setCustomDimension(0, "LOGGED IN - " + it.isLoggedIn)
            }
    }

    override fun tagTrackerScreen(screen: ScreenTag) {
        if (!initialized) {
            return
        }
        // With tags disabled the screen is not sent to Localytics but recorded through logEvent
        // instead.
        if (tagsEnabled) {
            Localytics.tagScreen(screen.name)
        } else {
            logEvent(sdkInfo.name, LoggerEvents.TAG_SCREEN, "tagScreen is disabled")
        }
    }

    override fun updateWithTrackerData(userData: ITrackerData) {
        if (!initialized) {
            return
        }
        // The base class handles the shared user data first; only the customer id is pushed to
        // Localytics here.
        super.updateWithTrackerData(userData)
        Localytics.setCustomerId(userData.customerId)
    }

    override fun sendTrackerEvent(event: TrackerEvent) {
        if (!initialized) {
            return
        }
        Localytics.tagEvent(event.name, paramsSimpleMap(event))
    }

    override fun sendTrackerTag(tag: TrackerTag) {
        // Tags are not sent to Localytics
    }

    override fun onLogout() {
        if (!initialized) {
            return
        }
        // Logout replaces the customer id rather than leaving the previous user's id attached to
        // later events.
        Localytics.setCustomerId("")
    }

    override fun replaceTrackerSpecificPlaceholders(event: EventParam): EventParam {
        return event
    }
}
