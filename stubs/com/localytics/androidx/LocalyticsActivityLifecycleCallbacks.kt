// Stands in for the Localytics SDK's com.localytics.androidx.LocalyticsActivityLifecycleCallbacks:
// with screen tagging on, each resumed activity is tagged as a screen.
package com.localytics.androidx

import android.app.Activity
import android.app.Application
import android.os.Bundle

class LocalyticsActivityLifecycleCallbacks(private val tagScreens: Boolean) : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        if (tagScreens) Localytics.tagScreen(activity.javaClass.simpleName)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
