package com.bralevo.unified.login

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.login.nativelogin.LoginFragment
import com.bralevo.unified.login.weblogin.WebLoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The login screens opened over the lobby, against the gateway stand-in's player demo/demo1234.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginTest {

    private fun login(userName: String, password: String, check: (LobbyHost, MainActivity, LoginFragment) -> Unit) = LobbyHost().use { host ->
        assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
        val activity = host.activity as MainActivity
        activity.showLogin()
        host.settle(500)
        val login = activity.supportFragmentManager.findFragmentById(R.id.popup_content_layout) as LoginFragment
        login.requireView().findViewById<EditText>(R.id.username_field).setText(userName)
        login.requireView().findViewById<EditText>(R.id.password_field).setText(password)
        login.requireView().findViewById<View>(R.id.login_btn).performClick()
        host.runUntil(15_000) { !login.isAdded || login.requireView().findViewById<TextView>(R.id.login_error_text).isShown }
        check(host, activity, login)
    }

    private fun errorText(login: LoginFragment) = login.requireView().findViewById<TextView>(R.id.login_error_text).text.toString()

    @Test
    fun goodPasswordClosesLoginAndShowsBalance() = login("demo", "demo1234") { host, activity, login ->
        host.settle(1_000)
        assertFalse(login.isAdded)
        assertTrue(activity.findViewById<Button>(R.id.balance).text.contains("500"))
    }

    @Test
    fun wrongPasswordShowsServerError() = login("demo", "nope1234") { _, activity, login ->
        assertEquals("Wrong password", errorText(login))
        assertFalse(activity.middleLayer.userService.userState.isLoggedIn)
    }

    @Test
    fun emptyPasswordShowsFieldErrorWithoutRequest() = login("demo", "") { _, activity, login ->
        assertEquals(I18N["LOBBY_ERROR_LOGIN_PASSWORD_EMPTY"], errorText(login))
        assertFalse(activity.middleLayer.userService.userState.isLoggedIn)
    }

    @Test
    fun webLoginPageLoginCommandLogsIn() = LobbyHost().use { host ->
        host.gateway.urls["login"] = "http://127.0.0.1:8765/pages/login.html"
        assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
        val activity = host.activity as MainActivity
        activity.supportFragmentManager.beginTransaction().replace(R.id.popup_content_layout, WebLoginFragment.builder().build()!!).commit()
        val webView = activity.findViewById<WebView>(R.id.web_page_webview)
        assertTrue(host.runUntil(10_000) { shadowOf(webView).lastLoadedUrl == "http://127.0.0.1:8765/pages/login.html" })
        // What the page's form does on submit.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "htcmd:login?username=demo&password=demo1234")
        assertTrue(host.runUntil(15_000) { activity.middleLayer.userService.userState.isLoggedIn })
    }
}
