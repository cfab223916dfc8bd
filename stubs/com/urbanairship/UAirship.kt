// Stands in for the Urban Airship SDK's com.urbanairship.UAirship: the SDK taken off with its
// options, its push manager, its analytics (the events added) and its channel (the tags set).
package com.urbanairship

import android.app.Application
import com.urbanairship.analytics.Analytics
import com.urbanairship.channel.AirshipChannel
import com.urbanairship.push.PushManager

class UAirship private constructor(val application: Application, val airshipConfigOptions: AirshipConfigOptions) {

    private val pushManager = PushManager()
    val analytics = Analytics()
    val channel = AirshipChannel()

    fun getPushManager() = pushManager

    companion object {
        private var instance: UAirship? = null

        @JvmStatic
        fun takeOff(application: Application, options: AirshipConfigOptions) {
            // Replaces an earlier instance, where Airship ignores a second takeOff.
            instance = UAirship(application, options)
        }

        @JvmStatic
        fun shared(): UAirship = instance ?: throw IllegalStateException("Take off must be called before shared()")
    }
}
