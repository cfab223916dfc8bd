/*
 * Handles two broadcasts: the alarms set by LocalNotificationManagerImpl, and the system's
 * boot-completed broadcast. An alarm builds a notification from the intent's id, title and message
 * extras, and tapping it opens the app's launch activity. Both cases go through the application,
 * which must implement LocalNotificationsAppInterface.
 */
package com.bralevo.middle.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.bralevo.middle.R

/**
 * Shows a local notification when its alarm goes off while the app is in the background, and
 * tells the application of a reboot.
 */
class LocalNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // If the application does not implement the interface, every broadcast is ignored.
        val app = context.applicationContext as? LocalNotificationsAppInterface ?: return
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> app.onDeviceReboot()
            // An alarm that fires while the app is in the foreground shows nothing.
            ACTION_SHOW -> if (app.isAppBackgrounded()) show(context, intent)
        }
    }

    private fun show(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = context.getString(R.string.notification_channel_id)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later need a channel before posting. The channel id also serves as its
            // visible name.
            manager.createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(context, channelId)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        // This can be null when the package has no launcher activity; the notification then has no
        // tap action.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        builder.setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
            .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
            .setAutoCancel(true)
        launch?.let { builder.setContentIntent(PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE)) }
        // The tag and id together identify the notification, so a new alarm with the same id
        // replaces an earlier one still showing. A missing id extra counts as 0.
        manager.notify(NOTIFICATION_TAG, intent.getIntExtra(EXTRA_ID, 0), builder.build())
    }

    companion object {
        const val ACTION_SHOW = "com.bralevo.middle.notifications.SHOW"
        const val EXTRA_ID = "id"
        const val EXTRA_TITLE = "title"
        const val EXTRA_MESSAGE = "message"
        private const val NOTIFICATION_TAG = "local"
    }
}
