/*
 * The preferences file holds one entry per notification id. onAppBackgrounded writes those
 * entries, onDeviceReboot reads them to set the alarms again, and onAppForegrounded cancels and
 * removes them. Each alarm uses the notification id as its request code, and each entry uses it as
 * its key. That shared id is what lets a later call find the alarm again.
 */
package com.bralevo.middle.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.bralevo.middle.data.Repository
import com.bralevo.unified.commons.localization.I18N

/**
 * Schedules the config's local notifications when the app goes to the background and cancels
 * them when it comes back; their times are kept so that a reboot, which drops alarms, sets them
 * again.
 */
class LocalNotificationManagerImpl(private val context: Context, private val repository: Repository) : INotificationManager {

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun onAppBackgrounded() {
        // Nothing is scheduled before the configs are initialized, or while I18N is not ready to
        // give the titles and messages.
        val config = if (repository.isConfigInitialized) repository.configs.localNotifications else null
        if (config == null || !config.isEnabled || !I18N.get().isInitialized) return
        val now = System.currentTimeMillis()
        // Entries from the previous backgrounding are cleared, so only the notifications scheduled
        // now are stored.
        val editor = prefs.edit().clear()
        config.notifications.forEach {
            val title = I18N.get(it.title)
            val message = I18N.get(it.message)
            // Delay minutes are turned into a wall-clock time. For example, a delay of 30 with now
            // at 1,000,000 gives 1,000,000 + 1,800,000 = 2,800,000.
            val time = now + it.delayMinutes * 60_000
            // Each entry is stored as time, title and message joined by the NUL separator, which
            // onDeviceReboot splits back into three parts.
            editor.putString(it.id.toString(), listOf(time, title, message).joinToString(SEPARATOR))
            schedule(it.id, time, title, message)
        }
        editor.apply()
    }

    override fun onAppForegrounded() {
        // PendingIntent matching ignores extras, so a request code and intent rebuilt with empty
        // title and message still cancel the scheduled alarm.
        prefs.all.keys.forEach { alarmManager.cancel(pendingIntent(it.toInt(), "", "")) }
        prefs.edit().clear().apply()
    }

    override fun onDeviceReboot() {
        val now = System.currentTimeMillis()
        prefs.all.forEach { (id, value) ->
            val (time, title, message) = value.toString().split(SEPARATOR, limit = 3)
            // Times that passed while the device was off are skipped rather than fired.
            if (time.toLong() > now) schedule(id.toInt(), time.toLong(), title, message)
        }
    }

    private fun schedule(id: Int, time: Long, title: String, message: String) =
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent(id, title, message))

    private fun pendingIntent(id: Int, title: String, message: String): PendingIntent =
        PendingIntent.getBroadcast(
            context, id,
            Intent(context, LocalNotificationReceiver::class.java).setAction(LocalNotificationReceiver.ACTION_SHOW)
                .putExtra(LocalNotificationReceiver.EXTRA_ID, id)
                .putExtra(LocalNotificationReceiver.EXTRA_TITLE, title)
                .putExtra(LocalNotificationReceiver.EXTRA_MESSAGE, message),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    companion object {
        private const val PREFS_NAME = "local_notifications"
        private const val SEPARATOR = "\u0000"
    }
}
