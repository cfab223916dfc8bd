package com.bralevo.unified.login

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.login.nativelogin.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The native login opened from the lobby, against the gateway stand-in's player demo/demo1234.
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
        assertTrue(!login.isAdded)
        assertTrue(activity.findViewById<Button>(R.id.balance).text.contains("500"))
    }

    @Test
    fun wrongPasswordShowsServerError() = login("demo", "nope1234") { _, _, login ->
        assertEquals("Wrong password", errorText(login))
    }

    @Test
    fun emptyPasswordShowsFieldError() = login("demo", "") { _, _, login ->
        assertEquals(I18N["LOBBY_ERROR_LOGIN_PASSWORD_EMPTY"], errorText(login))
    }
}
