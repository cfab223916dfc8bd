/*
 * Sets up Airship push messaging and forwards analytics events and tags to it. Init must run
 * first, because the send methods call UAirship.shared(), which depends on takeOff having been
 * called. On Android O and later, init registers a notification channel whose id string doubles as
 * its visible name. Airship's config points at the same channel. Each tracker event becomes an
 * Airship custom event, and each tracker tag is added to the device's channel tags.
 */
package com.bralevo.middle.analytics.urbanairship

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.bralevo.middle.R
import com.bralevo.middle.analytics.BaseTracker
import com.bralevo.middle.analytics.TrackerEvent
import com.bralevo.middle.analytics.TrackerTag
import com.bralevo.middle.model.sdk.SdkInfo
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent
import com.urbanairship.push.PushManager

class UrbanAirshipTracker(
    sdkInfo: SdkInfo
) : BaseTracker(sdkInfo) {

    override fun init(application: Application) {

        // Notification channels exist only from API 26; older versions skip straight to the
        // Airship config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager: NotificationManager =
                application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            //Build and register the Android Notification Channel
            val channel = NotificationChannel(
                application.getString(R.string.notification_channel_id),
                application.getString(R.string.notification_channel_id),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Populate AirshipConfigOptions with your app's configuration options
        val options = AirshipConfigOptions.Builder()
            .setDevelopmentAppKey(sdkInfo.development?.key)
            .setDevelopmentAppSecret(sdkInfo.development?.secret)
            .setDevelopmentLogLevel(Log.VERBOSE)
            .setProductionAppKey(sdkInfo.production?.key)
            .setProductionAppSecret(sdkInfo.production?.secret)
            .setNotificationChannel(application.getString(R.string.notification_channel_id))
            .build()

        // Take off
        UAirship.takeOff(application, options)

        // Enable Airship-displayed user notifications
        val airship = UAirship.shared()
        val pushManager: PushManager = airship.getPushManager()
        // Set right after takeOff so pushes are shown to the user without a separate opt-in step
        // in this class.
        pushManager.isUserNotificationsEnabled = true

    }

    override fun sendTrackerEvent(event: TrackerEvent) {
        val analyticsEvent = CustomEvent.Builder(event.name)
        // Every key/value pair from paramsSimpleMap is copied onto the event as a property before
        // it is built.
        for ((key, value) in paramsSimpleMap(event)) {
            analyticsEvent.addProperty(key, value)
        }
        val airship = UAirship.shared()
        airship.analytics.addEvent(analyticsEvent.build())
    }

    override fun sendTrackerTag(tag: TrackerTag) {
        val airship = UAirship.shared()
        // The tag change is only committed by apply; without it the editor's edit would be
        // discarded.
        airship.channel.editTags().addTag(tag.value).apply()
    }
}
