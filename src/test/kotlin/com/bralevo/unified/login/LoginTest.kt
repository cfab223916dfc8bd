package com.bralevo.unified.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.alert.AlertDialogFragmentSupport
import com.bralevo.unified.login.nativelogin.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The native login opened over the lobby, against the gateway stand-in's player demo/demo1234.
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
        host.runUntil(15_000) { !login.isAdded || errorText(login).isNotEmpty() || alertMessage(activity) != null }
        check(host, activity, login)
    }

    /** The server's errors come in an alert over the login screen. */
    private fun alert(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragmentSupport>()
            .firstOrNull()?.dialog

    private fun alertMessage(activity: MainActivity) = alert(activity)?.findViewById<TextView>(R.id.message_textview)?.text?.toString()

    private fun errorText(login: LoginFragment) = login.requireView().findViewById<TextView>(R.id.login_error_text).text.toString()

    @Test
    fun goodPasswordLogsInAndClosesLogin() = login("demo", "demo1234") { host, activity, login ->
        assertTrue(host.runUntil(15_000) { activity.middleLayer.userService.userState.isLoggedIn })
        host.settle(1_000)
        assertFalse(login.isAdded)
        // The header's balance, as the gateway holds it for demo.
        assertTrue(host.runUntil(5_000) { activity.findViewById<TextView>(R.id.balance).run { isShown && text.contains("500") } })
    }

    @Test
    fun wrongPasswordShowsServerError() = login("demo", "nope1234") { _, activity, _ ->
        assertEquals("Wrong password", alertMessage(activity))
        // The shipped alert style shows the message and the alert's button.
        assertTrue(alert(activity)!!.findViewById<TextView>(R.id.message_textview).isShown)
        assertTrue(alert(activity)!!.findViewById<TextView>(R.id.positive_button).run { isShown && text.toString() == "OK" })
        assertFalse(activity.middleLayer.userService.userState.isLoggedIn)
    }

    @Test
    fun emptyPasswordShowsFieldErrorWithoutRequest() = login("demo", "") { _, activity, login ->
        assertEquals(I18N["LOBBY_ERROR_LOGIN_PASSWORD_EMPTY"], errorText(login))
        assertFalse(activity.middleLayer.userService.userState.isLoggedIn)
    }
}
