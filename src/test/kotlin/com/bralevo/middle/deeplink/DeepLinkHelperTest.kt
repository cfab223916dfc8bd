/*
 * Checks where DeepLinkHelper.goTo sends a deep link. While the middle layer needs no validation,
 * it starts getActivityEndpoint's class with the DEEP_LINK_OPEN action and the link as data, and
 * calls the callback. Once validation is needed, it starts the splash screen instead. The proxy
 * middle layer answers only needValidation, which it reads from the mutable initialized flag;
 * every other member returns null.
 */
package com.bralevo.middle.deeplink

import android.app.Application
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.bralevo.middle.IMiddleLayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkHelperTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    private var initialized = true
    private val middleLayer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMiddleLayer::class.java)) { _, method, _ ->
        if (method.name == "needValidation") !initialized else null
    } as IMiddleLayer
    /**
     * A FragmentActivity stands in as the endpoint, so the test can match the started intent's
     * class name.
     */
    private val navigator = object : DeepLinkHelper(context, middleLayer) {
        override fun getActivityEndpoint(): Class<*> = FragmentActivity::class.java
    }

    @Test
    fun aDeepLinkOpensTheEndpointOrTheLauncherBeforeTheConfigIsLoaded() {
        val uri = Uri.parse("bralevo://game/starburst")
        var logged = false
        navigator.goTo(uri, isExternalDeepLinkSource = true) { logged = true }
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(FragmentActivity::class.java.name, opened.component!!.className)
        assertEquals("com.bralevo.unified.DEEP_LINK_OPEN", opened.action)
        assertEquals(uri, opened.data)
        assertTrue(logged)

        // With the flag false, needValidation now answers true for the next goTo.
        initialized = false
        navigator.goTo(uri, isExternalDeepLinkSource = true) { }
        assertEquals("com.bralevo.unified.splashscreen.SplashScreenActivity", shadowOf(context).nextStartedActivity.component!!.className)
    }
}
