package com.bralevo.middle.notifications

/**
 * The local notifications the app schedules for when it is not in use.
 */
interface INotificationManager {
    fun onAppBackgrounded()

    fun onAppForegrounded()

    /**
     * Alarms don't survive a reboot, so this sets the kept ones again.
     */
    fun onDeviceReboot()
}
