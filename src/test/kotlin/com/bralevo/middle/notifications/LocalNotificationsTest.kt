/*
 * Drives LocalNotificationManagerImpl under Robolectric with one configured notification and
 * registered translations. Going to the background must schedule an alarm for the configured
 * delay. Firing that alarm must post a notification with the translated title and message. Coming
 * back to the foreground must cancel the pending alarm. The alarm and notification managers are
 * Robolectric shadows, so scheduled alarms and posted notifications can be read directly.
 */
package com.bralevo.middle.notifications

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.preference.PreferenceManager
import com.bralevo.middle.configmanager.ConfigJsonParser
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.SharedPreferencesDataSource
import com.bralevo.middle.model.config.Configs
import com.bralevo.unified.commons.localization.I18N
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LocalNotificationsTest.App::class)
class LocalNotificationsTest {

    /**
     * The application class the manager can reach as LocalNotificationsAppInterface. backgrounded
     * starts true and nothing here sets it false.
     */
    class App : Application(), LocalNotificationsAppInterface {
        var backgrounded = true
        override fun isAppBackgrounded() = backgrounded
        override fun onDeviceReboot() = Unit
    }

    private val app = RuntimeEnvironment.getApplication() as App
    private val repository = Repository(SharedPreferencesDataSource(PreferenceManager.getDefaultSharedPreferences(app), ConfigJsonParser()))
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun aNotificationScheduledInTheBackgroundShowsThereAndIsCancelledInTheForeground() {
        // The config's title and message are the keys COME_BACK and SPINS_WAIT; the shown texts
        // must be the values registered here.
        I18N.get().setFiles("en", """{"COME_BACK":"Come back","SPINS_WAIT":"Your spins are waiting"}""", null)
        repository.configs = Gson().fromJson(
            """{"Local_Notifications":{"enabled":true,"notifications":[{"id":7,"title":"COME_BACK","message":"SPINS_WAIT","delay_minutes":60}]}}""",
            Configs::class.java
        )
        val manager = LocalNotificationManagerImpl(app, repository)
        manager.onAppBackgrounded()
        val alarm = alarms.peekNextScheduledAlarm()!!
        // 60 delay minutes is 3,600,000 ms from scheduling. Since now is read after scheduling,
        // what remains is at most that, and the lower bound of 3,540,000 ms allows up to a minute
        // to have passed.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 59 * 60_000L..60 * 60_000L)
        // Sending the alarm's PendingIntent and idling the main looper delivers it, so the
        // notification is posted before it is read. single() fails if none or several were posted.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(notifications.allNotifications.single())
        assertEquals("Come back", shown.contentTitle)
        assertEquals("Your spins are waiting", shown.contentText)

        // Backgrounding again schedules a fresh alarm, so the foreground call has one to cancel.
        manager.onAppBackgrounded()
        manager.onAppForegrounded()
        assertNull(alarms.peekNextScheduledAlarm())
    }
}
