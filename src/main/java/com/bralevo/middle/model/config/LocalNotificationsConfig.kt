package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName

/**
 * The app's local notifications ("Local_Notifications"): each is shown once the app has been in
 * the background for its delay.
 */
class LocalNotificationsConfig(
    @SerializedName("enabled") val isEnabled: Boolean = false,
    @SerializedName("notifications") val notifications: List<LocalNotification> = emptyList()
) {
    /**
     * Title and message are translation keys.
     */
    class LocalNotification(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("title") val title: String = "",
        @SerializedName("message") val message: String = "",
        @SerializedName("delay_minutes") val delayMinutes: Long = 0
    )
}
