/*
 * Checks that an event sent and saved by one AnalyticsImpl reaches the Localytics tracker named in
 * the repository's SDK config. The event is delivered only when a second instance runs init.
 * Screens tagged after that go straight through. Both instances share the preferences-backed
 * repository and settings, which carry the saved events between them. The middle layer is a proxy
 * that answers only getRepository and getUserService; every other member returns null.
 */
package com.bralevo.middle.analytics

import android.app.Application
import android.preference.PreferenceManager
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.configmanager.ConfigJsonParser
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.SharedPreferencesDataSource
import com.bralevo.middle.model.config.Configs
import com.bralevo.middle.model.config.LicenseeSdkConfig
import com.bralevo.middle.model.sdk.SdkInfo
import com.bralevo.middle.sdk.localytics.LocalyticsWrapper
import com.bralevo.middle.settings.SettingsImpl
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.analytics.Events
import com.google.gson.Gson
import com.localytics.androidx.Localytics
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    private val repository = Repository(SharedPreferencesDataSource(PreferenceManager.getDefaultSharedPreferences(context), ConfigJsonParser()))
    private val settings = SettingsImpl(context, repository)
    /**
     * The user state observable never emits, so no user change interferes with the test.
     */
    private val userService = stub<UserService> { if (it == "getUserStateObservable") Observable.never<Any>() else null }
    private val middleLayer = stub<IMiddleLayer> { if (it == "getRepository") repository else if (it == "getUserService") userService else null }

    @Test
    fun eventsLeftAtTheAppsStopReachTheConfiguredTrackerAfterInit() {
        LocalyticsWrapper.init(context)
        // Empties the recorded lists, so single() and the screen list see only this test's calls.
        Localytics.taggedEvents.clear()
        Localytics.taggedScreens.clear()
        repository.configs = Gson().fromJson("{}", Configs::class.java)
        // The "ll" entry names Localytics with tags enabled; this is the tracker init is expected
        // to feed.
        repository.sdkConfig = LicenseeSdkConfig().apply { put("ll", SdkInfo(name = "Localytics", key = "key", tagsEnabled = true)) }
        AnalyticsImpl(context, settings, middleLayer).apply {
            // The "{source}" placeholder becomes the event's "source" attribute with the value
            // "push".
            sendEvent(Events.just("entrance").withPlaceholder("{source}", "push"))
            saveEvents()
        }
        val analytics = AnalyticsImpl(context, settings, middleLayer)
        // This instance has sent nothing itself. The event it delivers is the one the first
        // instance saved.
        analytics.init()
        assertEquals("entrance" to mapOf("source" to "push"), Localytics.taggedEvents.single())
        analytics.tagScreen(Events.screen("home"))
        assertEquals(listOf("home"), Localytics.taggedScreens)
        assertEquals("home", analytics.lastTaggedScreen?.action)
    }

    private inline fun <reified T> stub(noinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T
}
