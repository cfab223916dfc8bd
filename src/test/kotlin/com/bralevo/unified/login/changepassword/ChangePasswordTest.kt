/*
 * Checks the change password screen for demo after a login made through the user service, with a
 * local password server serving the copied configs. changePassword does every step up to
 * submitting: it opens the screen, checks its header, fills in the old password it is given,
 * enters fresh5678 twice and presses submit. It then waits up to 15 s for either a success alert
 * among the screen's child fragments or error text. Each test's check compares what the screen
 * shows with the password the gateway holds for demo.
 */
package com.bralevo.unified.login.changepassword

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.bralevo.pas.PasServer
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.dialogs.alert.AlertDialogFragmentSupport
import com.bralevo.unified.header.HeaderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The change password screen as the login opens it, for the gateway stand-in's player demo/demo1234
 * logged in through the password server stand-in (the change goes to the PAS).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChangePasswordTest {

    /**
     * A fresh folder for each test, holding its copy of the configs.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private fun changePassword(oldPassword: String, check: (LobbyHost, MainActivity, ChangePasswordFragment) -> Unit) {
        val configs = folder.newFolder("configs").also { File("src/main/assets/configs").copyRecursively(it) }
        LobbyHost(configs).use { host ->
            PasServer(host.gateway).use { pas ->
                pas.serve(configs)
                assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
                val activity = host.activity as MainActivity
                // Logs in through the user service, not the form, so only the change password
                // screen is exercised.
                activity.middleLayer.userService.login("demo", "demo1234", emptyMap())
                assertTrue(host.runUntil(15_000) { activity.middleLayer.userService.userState.isLoggedIn })
                activity.showChangePasswordScreen(null)
                host.settle(500)
                val screen = activity.supportFragmentManager.findFragmentById(R.id.popup_content_layout) as ChangePasswordFragment
                // The shipped header: its title reads on the bar, its back button shows.
                val header = screen.requireView().findViewById<HeaderView>(R.id.header_view)
                // The title's text colour against the header's solid background must reach a
                // contrast ratio of at least 4.5 to 1; a background that is not a ColorDrawable
                // fails with a cast exception.
                assertTrue(ColorUtils.calculateContrast(header.title.currentTextColor, (header.background as ColorDrawable).color) >= 4.5)
                assertTrue(header.leftButton.isShown)
                screen.requireView().findViewById<EditText>(R.id.old_password_field).apply { assertTrue(isShown) }.setText(oldPassword)
                screen.requireView().findViewById<EditText>(R.id.new_password_field).apply { assertTrue(isShown) }.setText("fresh5678")
                screen.requireView().findViewById<EditText>(R.id.re_enter_new_password_field).apply { assertTrue(isShown) }.setText("fresh5678")
                screen.requireView().findViewById<View>(R.id.submit_btn).apply { assertTrue(isShown) }.performClick()
                // Not asserted: after a timeout, check fails on whatever is missing.
                host.runUntil(15_000) { successAlert(screen) != null || errorText(screen).isNotEmpty() }
                check(host, activity, screen)
            }
        }
    }

    /**
     * Null until the screen shows an alert in its own child fragment manager.
     */
    private fun successAlert(screen: ChangePasswordFragment) =
            screen.childFragmentManager.fragments.filterIsInstance<AlertDialogFragmentSupport>().firstOrNull()?.dialog

    private fun errorText(screen: ChangePasswordFragment) = screen.requireView().findViewById<TextView>(R.id.login_error_text).text.toString()

    @Test
    fun rightOldPasswordChangesItAndClosesTheScreen() = changePassword("demo1234") { host, activity, screen ->
        assertEquals("fresh5678", host.gateway.playerOf("demo")!!.password)
        // Dismissing the success alert closes the screen while the user stays logged in.
        successAlert(screen)!!.findViewById<View>(R.id.positive_button).performClick()
        assertTrue(host.runUntil(5_000) { !screen.isAdded })
        assertTrue(activity.middleLayer.userService.userState.isLoggedIn)
    }

    @Test
    fun wrongOldPasswordShowsTheServerError() = changePassword("nope1234") { host, _, screen ->
        assertEquals("Wrong password", errorText(screen))
        // A refused change leaves the stored password as it was, and the screen stays open.
        assertEquals("demo1234", host.gateway.playerOf("demo")!!.password)
        assertTrue(screen.isAdded)
        // The header's left button goes back.
        screen.requireView().findViewById<HeaderView>(R.id.header_view).leftButton.performClick()
        assertTrue(host.runUntil(5_000) { !screen.isAdded })
    }
}
