/*
 * Wraps the Localytics SDK so that its calls run only after init has found a non-empty app key
 * string resource; without one, push registration and intent forwarding do nothing.
 */
package com.bralevo.middle.sdk.localytics

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import com.localytics.androidx.Localytics
import com.bralevo.middle.R

object LocalyticsWrapper {

    /**
     * Only init sets this, and only to true.
     */
    var isInitialized: Boolean = false
        private set

    fun init(application: Application) {
        val appKey = application.getString(R.string.ll_app_key)
        if (!TextUtils.isEmpty(appKey)) {
            isInitialized = true
            Localytics.autoIntegrate(application)
        }
        println("Localytics is enabled: $isInitialized")
    }

    fun registerPush() {
        if (isInitialized)
            Localytics.registerPush()
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (isInitialized)
            Localytics.onNewIntent(activity, intent)
    }
}
