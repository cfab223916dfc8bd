// Stands in for the Localytics SDK's com.localytics.androidx.Localytics (not served here): it
// keeps the customer, the custom dimensions and the events and screens tagged.
package com.localytics.androidx

import android.app.Activity
import android.app.Application
import android.content.Intent

/**
 * Keeps the customer, the custom dimensions, the tagged events and the tagged screens in memory;
 * unlike the SDK, nothing is sent, autoIntegrate only stores the application, and onNewIntent does
 * nothing.
 */
object Localytics {
    @JvmStatic
    var customerId: String? = null
        private set
    val customDimensions = HashMap<Int, String>()
    val taggedEvents = ArrayList<Pair<String, Map<String, String>>>()
    val taggedScreens = ArrayList<String>()
    private var application: Application? = null
    private var loggingEnabled = false
    private var pushRegistered = false

    @JvmStatic
    fun autoIntegrate(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun registerPush() {
        pushRegistered = true
    }

    @JvmStatic
    fun onNewIntent(activity: Activity, intent: Intent?) = Unit

    @JvmStatic
    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    @JvmStatic
    fun setCustomDimension(dimension: Int, value: String) {
        customDimensions[dimension] = value
    }

    @JvmStatic
    fun setCustomerId(customerId: String?) {
        this.customerId = customerId
    }

    @JvmStatic
    fun tagScreen(screen: String) {
        taggedScreens.add(screen)
    }

    @JvmStatic
    fun tagEvent(event: String, attributes: Map<String, String>) {
        taggedEvents.add(event to attributes)
    }
}
