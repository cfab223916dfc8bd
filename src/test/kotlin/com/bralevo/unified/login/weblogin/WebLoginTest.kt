/*
 * Runs the web login for a licensee whose copied base.json sets web_login_enabled. webLogin
 * launches the lobby with the gateway's login URL pointing at a local page, opens the login, and
 * waits for WebLoginFragment and for that URL to load. It then hands the command to the WebView
 * client's shouldOverrideUrlLoading, as if the page had navigated to it. Each test waits on the
 * outcome of one htcmd command.
 */
package com.bralevo.unified.login.weblogin

import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.login.autologin.AutoLoginFragment
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The web login of a licensee with web_login_enabled: the config server's login page and its htcmd commands.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WebLoginTest {

    /**
     * A fresh folder for each test, so the edited base.json stays with that test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** The login page open over the lobby, and [command] what the page then sends. */
    private fun webLogin(command: String, check: (LobbyHost, MainActivity) -> Unit) {
        val configs = folder.newFolder("configs").also { File("src/main/assets/configs").copyRecursively(it) }
        val base = File(configs, "base.json")
        base.writeText(JsonParser.parseString(base.readText()).asJsonObject.also {
            // Added to Licensee_Settings, replacing any value already there.
            it.getAsJsonObject("Licensee_Settings").addProperty("web_login_enabled", true)
        }.toString())
        LobbyHost(configs).use { host ->
            host.gateway.urls["login"] = "http://127.0.0.1:8765/pages/login.html"
            assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
            val main = host.activity as MainActivity
            main.showLogin()
            assertTrue(host.runUntil(10_000) { main.supportFragmentManager.findFragmentById(R.id.popup_content_layout) is WebLoginFragment })
            val webView = main.findViewById<WebView>(R.id.web_page_webview)
            assertTrue(host.runUntil(10_000) { shadowOf(webView).lastLoadedUrl == "http://127.0.0.1:8765/pages/login.html" })
            // Uses the String overload; its return value is not checked.
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, command)
            check(host, main)
        }
    }

    /** What the page's form sends. */
    @Test
    fun theLoginPagesLoginCommandLogsIn() = webLogin("htcmd:login?username=demo&password=demo1234") { host, main ->
        assertTrue(host.runUntil(15_000) { main.middleLayer.userService.userState.isLoggedIn })
    }

    /** What the page sends once a player has registered: the auto-login screen logs the new player in and closes. */
    @Test
    fun aRegistrationLogsInThroughTheAutoLoginScreen() = webLogin("htcmd:registersuccess?username=demo&password=demo1234") { host, main ->
        val created = mutableListOf<Fragment>()
        // Registered after the command was delivered but before the wait, so fragments created
        // while the host runs are recorded; false keeps child fragment managers out.
        main.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) { created += f }
        }, false)
        // Logged in and the popup slot empty, which means the auto-login screen has closed.
        assertTrue(host.runUntil(15_000) { main.middleLayer.userService.userState.isLoggedIn
                && main.supportFragmentManager.findFragmentById(R.id.popup_content_layout) == null })
        // The recorded fragments are the failure message.
        assertTrue(created.toString(), created.any { it is AutoLoginFragment })
    }
}
