package com.bralevo.middle.notifications

/**
 * What the local notifications ask of the application.
 */
interface LocalNotificationsAppInterface {
    /**
     * The receiver shows a notification only while this is true.
     */
    fun isAppBackgrounded(): Boolean

    fun onDeviceReboot()
}
