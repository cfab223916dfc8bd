/*
 * Drives the real MainActivity through LobbyHost against a local gateway, through each way a login
 * can go: the form, server errors, terms, Facebook, fingerprint, reconnection, auto-login,
 * real-money games, coin sizes, pending features, phone verification and nicknames. loginAsked
 * launches the lobby from a config folder, waits for the main screen, opens the login and settles
 * it before handing host and activity to a check. login builds on loginAsked by filling the form
 * and pressing its button. configsWith gives a test its own copy of the shipped configs with
 * licensee settings merged in. The checks read both the screen and what the gateway recorded or
 * holds for each player.
 */
package com.bralevo.unified.login

import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bralevo.facebook.FacebookSignIn
import com.bralevo.gateway.GatewayServer
import com.bralevo.middle.userservice.facebook.Facebook
import com.bralevo.pas.PasServer
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.alert.AlertDialogFragmentSupport
import com.bralevo.unified.dialogs.fingerprint.login.common.CommonFingerprintLoginDialog
import com.bralevo.unified.login.accountcheck.AccountCheckFragment
import com.bralevo.unified.login.nativelogin.LoginFragment
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginPOSTRequest
import com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionRequest
import com.bralevo.unified.multiple.MultipleGamesActivity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.google.gson.JsonParser
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import java.io.File
import java.math.BigDecimal
import java.time.Duration

/**
 * The native login opened over the lobby, against the gateway stand-in's player demo/demo1234.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginTest {

    /**
     * Each test gets a fresh folder that is removed after it, so configs edited by one test never
     * reach another.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** The main screen of the lobby of [configs], and the login asked for over it. */
    private fun loginAsked(configs: File = File("src/main/assets/configs"), open: (MainActivity) -> Unit = { it.showLogin() },
                           check: (LobbyHost, MainActivity) -> Unit) = LobbyHost(configs).use { host ->
        assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
        // The host's current activity once the main screen shows; the cast fails the test if it is
        // anything else.
        val activity = host.activity as MainActivity
        // showLogin by default; a test may pass another opener, as the real-money test does by
        // launching a game first.
        open(activity)
        // Gives the opened popup 500 ms on the host before check looks for it.
        host.settle(500)
        check(host, activity)
    }

    /**
     * Fails the test with an exception if the popup slot holds nothing or a different fragment.
     */
    private fun loginScreen(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.popup_content_layout) as LoginFragment

    private fun login(userName: String, password: String, open: (MainActivity) -> Unit = { it.showLogin() },
                      check: (LobbyHost, MainActivity, LoginFragment) -> Unit) = loginAsked(open = open) { host, activity ->
        val login = loginScreen(activity)
        login.requireView().findViewById<EditText>(R.id.username_field).setText(userName)
        login.requireView().findViewById<EditText>(R.id.password_field).setText(password)
        // The form's own button, shown with its words.
        login.requireView().findViewById<TextView>(R.id.login_btn).apply { assertTrue(isShown && text.toString() == "Log in") }.performClick()
        // Returns on the first of three outcomes: the login fragment removed, its error text set,
        // or an alert shown. The result is not asserted, so after a timeout it is check that finds
        // nothing happened.
        host.runUntil(15_000) { !login.isAdded || errorText(login).isNotEmpty() || alertMessage(activity) != null }
        check(host, activity, login)
    }

    /** The shipped config with [settings] added to its Licensee_Settings. */
    private fun configsWith(settings: String) = folder.newFolder("configs").also { configs ->
        File("src/main/assets/configs").copyRecursively(configs)
        // Each top-level key of settings is added to Licensee_Settings, replacing any key of the
        // same name, and the file is written back. For {"touch_id": {"android_enabled": true}} the
        // whole touch_id object is replaced, not merged.
        val base = File(configs, "base.json")
        base.writeText(JsonParser.parseString(base.readText()).asJsonObject.also { root ->
            JsonParser.parseString(settings).asJsonObject.entrySet().forEach { (key, value) -> root.getAsJsonObject("Licensee_Settings").add(key, value) }
        }.toString())
    }

    /** The server's errors come in an alert over the login screen. */
    private fun alert(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragmentSupport>()
            .firstOrNull()?.dialog

    /**
     * Null when there is no alert or when its dialog has no message view.
     */
    private fun alertMessage(activity: MainActivity) = alert(activity)?.findViewById<TextView>(R.id.message_textview)?.text?.toString()

    private fun errorText(login: LoginFragment) = login.requireView().findViewById<TextView>(R.id.login_error_text).text.toString()

    @Test
    fun goodPasswordLogsInAndClosesLogin() = login("demo", "demo1234") { host, activity, login ->
        assertTrue(host.runUntil(15_000) { activity.middleLayer.userService.userState.isLoggedIn })
        // Lets the screen settle after the logged-in state changes, before the login fragment's
        // removal is checked.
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
        // Its words on the style's green: no theme tint covers the background the alert sets.
        assertNull(alert(activity)!!.findViewById<TextView>(R.id.positive_button).backgroundTintList)
        // A password the server refuses leaves the user logged out.
        assertFalse(activity.middleLayer.userService.userState.isLoggedIn)
    }

    @Test
    fun termsThePasswordServerAsksForAtLoginShowAcrossTheirAlertAndOnceAcceptedTheLoginGoesOn() {
        // A config copy of its own, because pas.serve is given this folder.
        val configs = folder.newFolder("configs").also { File("src/main/assets/configs").copyRecursively(it) }
        LobbyHost(configs).use { host ->
            PasServer(host.gateway).use { pas ->
                pas.terms = "https://127.0.0.1/terms" to "v2"
                pas.serve(configs)
                assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
                val activity = host.activity as MainActivity
                activity.showLogin()
                host.settle(500)
                val login = loginScreen(activity)
                login.requireView().findViewById<EditText>(R.id.username_field).setText("demo")
                login.requireView().findViewById<EditText>(R.id.password_field).setText("demo1234")
                login.requireView().findViewById<View>(R.id.login_btn).performClick()
                // Unlike the alert for a server error, the terms alert is looked for among the
                // login fragment's child fragments, and it is looked up again on each call.
                val terms = { login.childFragmentManager.fragments.filterIsInstance<AlertDialogFragmentSupport>().firstOrNull()?.dialog }
                assertTrue(host.runUntil(15_000) { terms() != null })
                // After settling, each of the three views must be shown and have a width; a view
                // that fails gives the text "null", and the list comparison then fails.
                host.settle(500)
                // Its title and buttons laid out across the alert's window.
                assertEquals(listOf(I18N["LOBBY_TEXT_TERMS_AND_CONDITIONS"], I18N["LOBBY_POPUP_DECLINE"], I18N["LOBBY_POPUP_ACCEPT"]),
                        listOf(R.id.title_textview, R.id.negative_button, R.id.positive_button)
                                .map { terms()!!.findViewById<TextView>(it).takeIf { v -> v.isShown && v.width > 0 }?.text.toString() })
                // Accepting lets the login that was held for the terms go on to a logged-in state.
                terms()!!.findViewById<View>(R.id.positive_button).performClick()
                assertTrue(host.runUntil(15_000) { activity.middleLayer.userService.userState.isLoggedIn })
            }
        }
    }

    /**
     * login's wait ends here on the form's error text. Hidden views drop out of the list before
     * the comparison, so one hidden view shortens the list and fails it.
     */
    @Test
    fun emptyPasswordShowsFieldErrorWithoutRequest() = login("demo", "") { _, activity, login ->
        assertEquals(I18N["LOBBY_ERROR_LOGIN_PASSWORD_EMPTY"], errorText(login))
        // The rest of the form, shown with the shipped style's words.
        assertEquals(listOf("Remember me", "Forgot password?", "No account yet?", "Join now"),
                listOf(R.id.tv_remember_me, R.id.forgot_password_btn, R.id.join_now_label, R.id.join_now_btn)
                        .map { login.requireView().findViewById<TextView>(it) }.filter { it.isShown }.map { it.text.toString() })
        assertTrue(login.requireView().findViewById<View>(R.id.remember_me_checkbox).isShown)
        assertFalse(activity.middleLayer.userService.userState.isLoggedIn)
    }

    @Test
    fun facebookLoginOfAnAccountTheCasinoDoesNotKnowAsksForOneThenLogsInOnceItKnowsIt() = loginAsked(configsWith("""{"login_via_facebook_enabled": true}""")) { host, activity ->
        FacebookSignIn.account = Facebook.FacebookLoginResult("demo", "fb-demo")
        loginScreen(activity).requireView().findViewById<View>(R.id.login_via_fb_button).performClick()
        assertTrue(host.runUntil(15_000) { activity.supportFragmentManager.findFragmentById(R.id.content_layout) is AccountCheckFragment })
        // The player has an account, which the casino now knows by the Facebook token.
        host.gateway.addExternalToken("demo", "fb-demo")
        // Searches the content slot for buttons and presses the first that reads the localized
        // Yes; if there is none, first throws NoSuchElementException.
        LobbyHost.find(activity.findViewById(R.id.content_layout), Button::class.java).first { it.text == I18N["LOBBY_POPUP_YES"] }.performClick()
        assertTrue(host.runUntil(15_000) { activity.middleLayer.userService.userState.isLoggedIn })
        // The session belongs to demo, the player the token was added for.
        assertEquals("demo", activity.middleLayer.userService.userState.userName)
    }

    @Test
    fun fingerprintLoginOnceSetUpLogsInWithTheStoredNameAndPassword() {
        // The device has a fingerprint reader with a finger enrolled.
        val context = RuntimeEnvironment.getApplication()
        // The fingerprint feature, detected hardware and one enrolled fingerprint are all set on
        // the shadows before the lobby launches.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        val reader = Shadow.extract<ShadowFingerprintManager>(context.getSystemService(FingerprintManager::class.java))
        reader.setIsHardwareDetected(true)
        reader.setDefaultFingerprints(1)
        val configs = configsWith("""{"touch_id": {"android_enabled": true}}""")
        LobbyHost(configs).use { host ->
            assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
            val activity = host.activity as MainActivity
            // Fingerprint login is enabled and demo's credentials are saved before showLogin; the
            // next assertion expects showLogin then to show the fingerprint dialog.
            activity.middleLayer.fingerprintLogin.setFingerprintEnabled(true)
            activity.middleLayer.fingerprintLogin.saveCredentials("demo", "demo1234")
            activity.showLogin()
            host.settle(500)
            assertTrue(activity.supportFragmentManager.fragments.any { it is CommonFingerprintLoginDialog })
            // Its title, message and Cancel laid out across the screen, not in a narrow column.
            val dialog = activity.supportFragmentManager.fragments.first { it is CommonFingerprintLoginDialog }.requireView()
            // Only texts wider than half the window count, so a dialog squeezed into a narrow
            // column gives a shorter list.
            assertEquals(listOf("Fingerprint login", "Touch the sensor to log in as demo.", "Cancel"), LobbyHost.find(dialog, TextView::class.java)
                    .filter { it.isShown && it.width > activity.window.decorView.width / 2 }.map { it.text.toString() })
            // Reports a successful scan; the check then expects a login under the saved name.
            reader.authenticationSucceeds()
            assertTrue(host.runUntil(15_000) { activity.middleLayer.userService.userState.isLoggedIn })
            assertEquals("demo", activity.middleLayer.userService.userState.userName)
        }
    }

    @Test
    fun aDroppedConnectionReconnectsLogsInAgainAndShowsLaterBalances() = login("demo", "demo1234") { host, activity, _ ->
        assertTrue(host.runUntil(15_000) { activity.middleLayer.userService.userState.isLoggedIn })
        host.settle(1_000)
        // Collects every connection state emitted after subscribing.
        val connection = mutableListOf<Boolean>()
        activity.middleLayer.reconnectionManager.observeConnection().subscribe { connection += it }
        host.gateway.dropConnections("demo")
        // The list must be exactly false then true, so a value emitted on subscribing or a second
        // drop keeps the condition false. Two session starts, and two login posts on the next
        // line, are the first login plus one login on reconnecting.
        assertTrue(host.runUntil(20_000) { connection == listOf(false, true) && host.gateway.received.count { it is UMSGW_StartWindowSessionRequest } == 2 })
        assertEquals(2, host.gateway.received.count { it is UMSGW_LoginPOSTRequest })
        host.settle(1_000)
        // Set after the reconnect, so seeing 750 in the header shows that balance updates arrive
        // over the new connection.
        host.gateway.setBalance("demo", "casino_gaming_balance", BigDecimal(750))
        assertTrue(host.runUntil(5_000) { activity.findViewById<TextView>(R.id.balance).run { isShown && text.contains("750") } })
        // Away to a game and back: the reconnect that was made is not made again.
        activity.runGame(LaunchGameParams("bookofgold"))
        assertTrue(host.runUntil(10_000) { it is MultipleGamesActivity })
        host.activity.finish()
        assertTrue(host.runUntil(10_000) { it === activity })
        host.settle(2_000)
        // The login count still at 2 after settling shows the return from the game made no new
        // login.
        assertEquals(2, host.gateway.received.count { it is UMSGW_LoginPOSTRequest })
    }

    @Test
    fun autoLoginWithABadTokenShowsTheServersErrorOverTheLogin() = LobbyHost().use { host ->
        assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
        val activity = host.activity as MainActivity
        // An auto-login for demo with an expired token; the other arguments are null.
        activity.showAutoLogin("demo", null, "expired-token", null, null)
        assertTrue(host.runUntil(15_000) { alertMessage(activity) != null })
        assertEquals("Invalid token", alertMessage(activity))
        // The login form stays under the alert.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.popup_content_layout) is LoginFragment)
    }

    @Test
    fun playForRealWhenLoggedOutLogsInAndThenRunsTheGameForReal() = login("demo", "demo1234", open = { activity ->
        // The promotion banner's launch: the game by its id, for real.
        activity.runGame(LaunchGameParams("bookofgold", isRealMode = true))
        // The player takes a while to log in (a launch within 3 s of the last one is dropped).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }) { host, activity, _ ->
        assertTrue(host.runUntil(15_000) { it is MultipleGamesActivity })
        // By the time the game screen opens, the form login has finished.
        assertTrue(activity.middleLayer.userService.userState.isLoggedIn)
        // The game screen must hold exactly one WebView; single() throws otherwise.
        val webView = shadowOf(LobbyHost.find(host.activity.window.decorView, WebView::class.java).single())
        assertTrue(host.runUntil(10_000) { webView.lastLoadedUrl != null })
        // The page is asked for in real mode: real=1, where a lobby that gives real=0 would not
        // match.
        assertTrue(webView.lastLoadedUrl, webView.lastLoadedUrl.contains("real=1&"))
    }

    @Test
    fun theCasinosCoinSizesAreTheBetsOfItsGamesOnceLoggedIn() = login("demo", "demo1234") { host, activity, _ ->
        assertTrue(host.runUntil(15_000) { activity.middleLayer.userService.userState.isLoggedIn })
        // The limits are set only after the login, so the poll waits until the game layer reports
        // them.
        host.gateway.setGameLimits("bookofgold", listOf(10, 20, 50))
        val game = activity.middleLayer.gamesRepository.getGame("bookofgold")!!
        // blockingGet waits for each Single the poll asks for; 10, 20 and 50 must come back as
        // longs in that order.
        assertTrue(host.runUntil(5_000) { activity.middleLayer.gameLayer.getGameBetsPerLine(game).blockingGet().toList() == listOf(10L, 20L, 50L) })
    }

    @Test
    fun aGameWithFeaturesPendingAtLoginIsOfferedAfterIt() = loginAsked { host, activity ->
        host.gateway.playerOf("demo")!!.pendingFeatures += "bookofgold"
        activity.middleLayer.userService.login("demo", "demo1234", emptyMap())
        // The offer is looked for among the child fragments of the login screen that loginAsked
        // already opened.
        assertTrue(host.runUntil(15_000) { loginScreen(activity).childFragmentManager.findFragmentByTag("AFTER_KRISE_PENDING_TAG") != null })
    }

    @Test
    fun anUnverifiedPhoneIsVerifiedAfterLoginWithTheCodeTextedToIt() = loginAsked(configsWith("""{"phone_verification_enabled": true}""")) { host, activity ->
        val demo = host.gateway.playerOf("demo")!!.apply { phoneNumber = "+441234567890"; phoneVerified = false }
        activity.middleLayer.userService.login("demo", "demo1234", emptyMap())
        val dialog = { activity.supportFragmentManager.findFragmentByTag("PhoneVerificationProgressDialog") as? DialogFragment }
        assertTrue(host.runUntil(15_000) { dialog()?.view != null && demo.phoneCode != null })
        val view = dialog()!!.requireView()
        val enter = { code: String -> view.findViewById<EditText>(R.id.input_code).setText(code); view.findViewById<View>(R.id.button_continue).performClick() }
        // A wrong code keeps the dialog open and shows the wrong-code error.
        enter("0000")
        assertTrue(host.runUntil(5_000) { view.findViewById<TextView>(R.id.text_error).text.toString() == I18N["PHONE_VERIFICATION_ALERT_INPUT_HINT_WRONG_CODE"] })
        enter(demo.phoneCode!!)
        // The dialog closes once the code that was sent is entered.
        assertTrue(host.runUntil(5_000) { dialog() == null })
        host.settle(1_000)
        assertTrue(activity.middleLayer.userService.userState.isLoggedIn)
    }

    @Test
    fun aPlayerWithoutANicknameChoosesOneAtLogin() = loginAsked(configsWith("""{"nickname_support": true}""")) { host, activity ->
        activity.middleLayer.userService.login("demo", "demo1234", emptyMap())
        val login = loginScreen(activity)
        val dialog = { login.childFragmentManager.findFragmentByTag("nicknameMessageDialogTag") as? DialogFragment }
        assertTrue(host.runUntil(15_000) { dialog()?.view != null })
        assertEquals(I18N["IT_REGULATION_CHANGE_NICKNAME_TEXT"], dialog()!!.requireView().findViewById<TextView>(R.id.nicknameMessage).text.toString())
        val choose = { nickname: String ->
            dialog()!!.requireView().findViewById<EditText>(R.id.nicknameField).setText(nickname)
            dialog()!!.requireView().findViewById<View>(R.id.okButton).performClick()
        }
        // Another player's nickname is refused: the dialog comes back and tells why.
        host.gateway.addPlayer(GatewayServer.Player("rival", "rival1234", "EUR", mutableMapOf()).apply { nickname = "Lucky7" })
        choose("Lucky7")
        assertTrue(host.runUntil(15_000) { dialog()?.view?.findViewById<TextView>(R.id.errorMessage)?.run { isShown && text.toString() == I18N["IT_REGULATION_CHANGE_NICKNAME_ERROR"] } == true })
        // A nickname no other player holds.
        choose("Lucky8")
        // The casino takes it, and the login's popups are over.
        assertTrue(host.runUntil(8_000) { !login.isAdded })
        // The gateway's record holds the new nickname.
        assertEquals("Lucky8", host.gateway.playerOf("demo")!!.nickname)
    }
}
