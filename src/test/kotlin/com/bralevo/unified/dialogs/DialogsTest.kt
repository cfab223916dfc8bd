/*
 * Robolectric tests that drive the lobby's dialogs through a LobbyHost and its gateway. mainScreen
 * launches the app until the main screen shows and hands over the host and MainActivity.
 * configsWith copies the shipped configs with extra Licensee_Settings, and loggedInWith adds a
 * demo login on top. Each test then has the gateway push a toaster, popup, reality check or
 * waiting dialog, or has the lobby show one itself. It clicks the dialog's buttons and checks what
 * the gateway received or what the activity started. Dialogs are found by fragment tag, and the
 * dialogView, colourUnder, submittedDialogIds and toasterText helpers read them.
 */
package com.bralevo.unified.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogListener
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogParams
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.casino.common.types.game.response.WaitingDialogData
import com.bralevo.casino.common.types.game.response.WaitingDialogMessageData
import com.bralevo.casino.gateway.authentication.messages.AcceptDialogRequest
import com.bralevo.casino.gateway.game.messages.UKRealityCheckResponsibleGamingRequest
import com.bralevo.unified.externalpage.ExternalPageActivity
import com.bralevo.casino.gateway.game.messages.common.DialogSubmitRequest
import com.bralevo.system.gateway.security.authentication.messages.LoginRequest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The lobby's dialogs over the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DialogsTest {

    /**
     * Records every alert button callback as (requestId, buttonType, the extras' "key" string), in
     * click order. The alert is shown in this fragment's child fragment manager, and the test
     * expects the callbacks to reach this parent fragment.
     */
    class ListenerFragment : Fragment(), AlertButtonListener {
        val clicks = mutableListOf<Triple<Int, Int, String?>>()
        override fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
            clicks += Triple(requestId, buttonType, extras?.getString("key"))
        }
    }

    /**
     * Each test gets a fresh folder, deleted afterwards. configsWith creates "configs" inside it,
     * and TemporaryFolder.newFolder fails on a name that already exists, so it can run at most
     * once per test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The host is closed by use whether block returns or throws. The launch must reach the main
     * screen before block runs. The cast to MainActivity fails if another activity is current.
     */
    private fun mainScreen(configs: File = File("src/main/assets/configs"), block: (LobbyHost, MainActivity) -> Unit) = LobbyHost(configs).use { host ->
        assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
        block(host, host.activity as MainActivity)
    }

    /**
     * A null fragment fails the cast, a fragment without a dialog makes requireDialog throw, and a
     * missing id fails the non-null View return. Any of these ends the test with an exception
     * rather than a false assertion.
     */
    private fun dialogView(fragment: Fragment?, id: Int): View = (fragment as DialogFragment).requireDialog().findViewById(id)

    /** The colour drawn in the middle of the view's background, or of its nearest parent's that is opaque there. */
    private fun colourUnder(view: View): Int = generateSequence(view) { it.parent as? View }.firstNotNullOf { v ->
        v.background?.let { background -> Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also {
            // The drawable paints only within its bounds, so they are set to the view's full size
            // before drawing into a bitmap of that size. Bitmap.createBitmap throws for a zero
            // width or height, so the view must already be laid out. A centre pixel with alpha
            // below 255 gives null, and the next parent up is tried; firstNotNullOf throws if no
            // view in the chain is opaque there.
            background.setBounds(0, 0, v.width, v.height)
            background.draw(Canvas(it))
        }.getPixel(v.width / 2, v.height / 2).takeIf { Color.alpha(it) == 255 } }
    }

    @Test
    fun alertButtonsReachTheirListenerWithTheirIds() = mainScreen { host, activity ->
        val listener = ListenerFragment()
        // commitNow attaches the listener at once, so its childFragmentManager can be used on the
        // next line; it throws on an unattached fragment.
        activity.supportFragmentManager.beginTransaction().add(listener, "listener").commitNow()
        // dismissOnButtonClick(false) keeps the alert open after Accept, so Decline can still be
        // clicked in the same dialog. The expected result is two callbacks, (12, 105, "bonus")
        // then (12, 106, "bonus").
        Alert.builder().requestId(12).message("Accept the bonus?").extras(Bundle().apply { putString("key", "bonus") })
                .positiveButtonId(105).positiveButton("Accept").negativeButtonId(106).negativeButton("Decline")
                .dismissOnButtonClick(false)
                .show(listener.childFragmentManager, "alert")
        // The alert is looked up by its tag only after the host has settled, so its show
        // transaction has run.
        host.settle(500)
        val alert = listener.childFragmentManager.findFragmentByTag("alert")
        dialogView(alert, R.id.positive_button).performClick()
        dialogView(alert, R.id.negative_button).performClick()
        host.settle(200)
        assertEquals(listOf(Triple(12, 105, "bonus"), Triple(12, 106, "bonus")), listener.clicks)
    }

    @Test
    fun autoplayRefusesLossLimitBelowTotalBet() = mainScreen { host, activity ->
        val confirmed = mutableListOf<Long>()
        // onConfirm only records the loss limit. An empty list afterwards shows that Confirm did
        // not accept the typed value.
        activity.middleLayer.lobby.commonDialogs.showAutoPlayDialog(activity, object : AutoPlayDialogListener {
            override fun onConfirm(lossLimit: Long, singleWinLimit: Long, isSingleWinLimitEnabled: Boolean, isStopOnJackpot: Boolean, totalBetPerSpinInCents: Long) {
                confirmed += lossLimit
            }
            override fun onExit() {}
        }, AutoPlayDialogParams(200, false))
        host.settle(500)
        val autoplay = activity.supportFragmentManager.findFragmentByTag("Autoplay_Dialog_Tag")
        (dialogView(autoplay, R.id.com_pt_autoplay_loss_et) as EditText).setText("1.00")
        dialogView(autoplay, R.id.com_pt_autoplay_btn_confirm).performClick()
        assertTrue(confirmed.isEmpty())
        // The expected text comes from I18N, so the check holds for whichever language the configs
        // load.
        assertEquals(I18N["GAMEUI_AUTOPLAY_TOO_LOW_LOSS_LIMIT_ERROR"], (dialogView(autoplay, R.id.view_autoplay_loss_err_label) as TextView).text.toString())
    }

    /** A copy of the shipped configs whose Licensee_Settings also hold [settings]. */
    private fun configsWith(settings: String): File {
        // Copies the shipped configs, then adds each top-level key of settings into base.json's
        // Licensee_Settings. JsonObject.add replaces a key that is already there, so {"rate_us":
        // {...}} overwrites any shipped rate_us block. The file is written back as compact JSON.
        val configs = folder.newFolder("configs").also { File("src/main/assets/configs").copyRecursively(it) }
        val base = File(configs, "base.json")
        base.writeText(JsonParser.parseString(base.readText()).asJsonObject.also { root ->
            JsonParser.parseString(settings).asJsonObject.entrySet().forEach { (key, value) -> root.getAsJsonObject("Licensee_Settings").add(key, value) }
        }.toString())
        return configs
    }

    /** The main screen of a licensee whose Licensee_Settings also hold [settings], with demo logged in at the casino. */
    private fun loggedInWith(settings: String, before: (LobbyHost) -> Unit = {}, block: (LobbyHost, MainActivity) -> Unit) {
        // before runs after the main screen shows but before the login, so a test can prepare the
        // gateway's player, as the deposit threshold test does. The login only waits until the
        // gateway has received a LoginRequest, and the following settle gives the lobby time to
        // handle the answer.
        mainScreen(configsWith(settings)) { host, activity ->
            before(host)
            activity.middleLayer.userService.login("demo", "demo1234", emptyMap())
            assertTrue(host.runUntil(15_000) { host.gateway.received.any { it is LoginRequest } })
            host.settle(1_000)
            block(host, activity)
        }
    }

    /** Demo's name and password typed into the login form and its Log in tapped; the login screen. */
    private fun logInThroughTheForm(host: LobbyHost, activity: MainActivity): Fragment {
        // The login fragment is taken from popup_content_layout and returned, so callers can wait
        // for login.isAdded to turn false once the login screen has gone.
        activity.showLogin()
        host.settle(500)
        val login = activity.supportFragmentManager.findFragmentById(R.id.popup_content_layout)!!
        login.requireView().findViewById<EditText>(R.id.username_field).setText("demo")
        login.requireView().findViewById<EditText>(R.id.password_field).setText("demo1234")
        login.requireView().findViewById<View>(R.id.login_btn).performClick()
        return login
    }

    /** The dialog ids the gateway was sent answers for. */
    private fun submittedDialogIds(host: LobbyHost) = host.gateway.received.filterIsInstance<DialogSubmitRequest>()
            .map { JsonParser.parseString(it.dialogSubmitJSON).asJsonObject["dialogId"].asString }

    /**
     * Each step is null-safe, so this is null until the toaster fragment and its view exist.
     * Comparisons inside runUntil simply stay false until the toaster shows.
     */
    private fun toasterText(activity: MainActivity) = activity.supportFragmentManager.findFragmentByTag(CommonDialogsImpl.TOASTER_FRAGMENT_TAG)?.view
            ?.findViewById<TextView>(R.id.toaster_text)?.text?.toString()

    @Test
    fun afterTwoGamesAToasterShowsAndItsDismissalReachesTheGatewayOnce() = loggedInWith("""{"toasts_config": {"toaster_messages_enabled": true}}""") { host, activity ->
        // Each return from a game asks the services to register their handlers again.
        repeat(2) {
            // A launch within 3 s of the last one is dropped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // The gateway and the lobby's handlers are exercised across game launches. The idle
            // before each launch keeps it past the 3 s window, and each round waits for
            // MultipleGamesActivity and then for the return to this same activity.
            activity.runGame(LaunchGameParams("bookofgold"))
            assertTrue(host.runUntil(10_000) { it is MultipleGamesActivity })
            (host.activity as MultipleGamesActivity).finishGame(0)
            assertTrue(host.runUntil(10_000) { it === activity })
        }
        // The toaster is pushed only after both returns, so any handlers registered again by those
        // returns are all in place.
        host.gateway.showToaster("demo", """{"dialogId": "t1", "message": "Free spins are waiting", "dialogData": {"closeButtonInput": "closed"}}""")
        assertTrue(host.runUntil(10_000) { toasterText(activity) == "Free spins are waiting" })
        val toaster = activity.supportFragmentManager.findFragmentByTag(CommonDialogsImpl.TOASTER_FRAGMENT_TAG)!!.requireView()
        // The shipped toaster style shows its text and close button.
        assertTrue(toaster.findViewById<View>(R.id.toaster_text).isShown && toaster.findViewById<View>(R.id.close_button).isShown)
        toaster.findViewById<View>(R.id.close_button).performClick()
        host.settle(1_000)
        // Exactly one "t1": a handler registered twice would submit the dismissal more than once
        // and make this list longer.
        assertEquals(listOf("t1"), submittedDialogIds(host))
        assertTrue(activity.supportFragmentManager.findFragmentByTag(CommonDialogsImpl.TOASTER_FRAGMENT_TAG) == null)
    }

    @Test
    fun aToasterAfterAPageClosesShowsOverTheLobby() = loggedInWith("""{"toasts_config": {"toaster_messages_enabled": true}}""") { host, activity ->
        host.gateway.urls["deposit"] = "http://127.0.0.1:8765/pages/deposit.html"
        // The deposit URL set just above is what ExternalPageActivity opens. Pressing back on it
        // must bring this same MainActivity back before the toaster is sent.
        activity.showDeposit()
        assertTrue(host.runUntil(10_000) { it is ExternalPageActivity })
        @Suppress("DEPRECATION") host.activity.onBackPressed()
        assertTrue(host.runUntil(5_000) { it === activity })
        host.gateway.showToaster("demo", """{"dialogId": "t2", "message": "Welcome back", "dialogData": {"closeButtonInput": "closed"}}""")
        assertTrue(host.runUntil(10_000) { toasterText(activity) == "Welcome back" })
    }

    /**
     * NATIVE graphics mode makes Bitmap and Canvas really paint pixels, which colourUnder needs to
     * read the colour under the text.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun popupShowsItsMessageAndItsButtonSubmitsOnceAndCloses() = loggedInWith(
            """{"popup_messages_enabled": true, "dialog_subscription_types": ["advanced-dialog"]}""") { host, activity ->
        host.gateway.addDialog("demo", """{"dialogId": "p1", "message": "Free spins are waiting", "dialogData": {"buttons": [
            {"buttonType": "cancel", "buttonText": "Later", "buttonInput": "later"}, {"buttonType": "actionable", "buttonText": "Play", "buttonInput": "play"}]}}""")
        // The popup message is loaded as HTML into a WebView, so the wait checks the data of the
        // shadow's last loadDataWithBaseURL call.
        assertTrue(host.runUntil(10_000) { (activity.supportFragmentManager.findFragmentByTag("p1") as? DialogFragment)?.dialog
                ?.findViewById<WebView>(R.id.textViewWebView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("Free spins are waiting") } == true })
        val popup = activity.supportFragmentManager.findFragmentByTag("p1")
        // Laid out across the screen, not in a narrow column.
        assertTrue(dialogView(popup, R.id.message_holder).width > activity.window.decorView.width / 2)
        // The message, the close, Later and Play read on what lies under them.
        val message = dialogView(popup, R.id.textViewWebView)
        // Takes the first "color: rgba(r, g, b" in the page's HTML and ignores alpha. The
        // lookbehind skips names such as "background-color", because a "-" or a word character
        // just before "color" prevents the match. Example: "color: rgba(255, 255, 255, 1)" gives
        // 255, 255, 255.
        val (red, green, blue) = Regex("""(?<![-\w])color: rgba\((\d+), (\d+), (\d+)""").find(shadowOf(message as WebView).lastLoadDataWithBaseURL.data)!!.destructured
        // 4.5:1 is the WCAG AA minimum contrast for normal text.
        assertTrue(ColorUtils.calculateContrast(Color.rgb(red.toInt(), green.toInt(), blue.toInt()), colourUnder(message)) >= 4.5)
        for (button in listOf(R.id.close, R.id.button1, R.id.button2).map { dialogView(popup, it) as TextView }) {
            assertTrue(button.isShown && ColorUtils.calculateContrast(button.currentTextColor, colourUnder(button)) >= 4.5)
        }
        dialogView(popup, R.id.button2).performClick()
        host.settle(1_000)
        // One "p1" submission for the single click, and the popup fragment is gone afterwards.
        assertEquals(listOf("p1"), submittedDialogIds(host))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("p1") == null)
    }

    @Test
    fun realityCheckContinueAnswersTheGatewayAndStopLogsOut() = loggedInWith("""{"reality_check": {"in_lobby_enabled": true}}""") { host, activity ->
        // The header's Deposit follows the login on the screen shown: there while demo is logged in, gone after the logout.
        val deposit = activity.findViewById<View>(R.id.header_deposit_button)
        // loggedInWith only waits for the LoginRequest, so the login itself and the header's
        // Deposit are awaited here.
        assertTrue(host.runUntil(5_000) { deposit.isShown && activity.middleLayer.userService.userState.isLoggedIn })
        // The gateway sends rc1 once for each button. The positive button is clicked the first
        // time and the negative one the second, so the expected answers are "reset" then
        // "stopgaming", in that order.
        for (button in listOf(R.id.positive_button, R.id.negative_button)) {
            host.gateway.realityCheck("demo", "rc1", "You have played for an hour", listOf("reset", "stopgaming"))
            assertTrue(host.runUntil(10_000) { (activity.supportFragmentManager.findFragmentByTag("realityCheckDialog") as? DialogFragment)?.dialog?.isShowing == true })
            dialogView(activity.supportFragmentManager.findFragmentByTag("realityCheckDialog"), button).performClick()
            host.settle(1_000)
        }
        assertEquals(listOf("rc1" to "reset", "rc1" to "stopgaming"),
                host.gateway.received.filterIsInstance<UKRealityCheckResponsibleGamingRequest>().map { it.dialogId to it.input })
        // The Deposit view captured before the logout is reused, so this checks that the same
        // header button hides once demo is logged out.
        assertTrue(host.runUntil(10_000) { !activity.middleLayer.userService.userState.isLoggedIn && !deposit.isShown })
    }

    @Test
    fun afterADroppedConnectionAToasterAPopupSentMeanwhileAndARealityCheckShow() = loggedInWith("""{"toasts_config": {"toaster_messages_enabled": true},
            "popup_messages_enabled": true, "dialog_subscription_types": ["advanced-dialog"], "reality_check": {"in_lobby_enabled": true}}""") { host, activity ->
        val connection = mutableListOf<Boolean>()
        // The subscription is made before the drop. The exact list [false, true] requires one loss
        // and one recovery, with no current state emitted on subscribing and no extra changes.
        activity.middleLayer.reconnectionManager.observeConnection().subscribe { connection += it }
        host.gateway.dropConnections("demo")
        // Sent while the player is disconnected: the gateway holds it until the re-login subscribes to the dialogs.
        host.gateway.addDialog("demo", """{"dialogId": "p2", "message": "Back online", "dialogData": {"buttons": []}}""")
        assertTrue(host.runUntil(20_000) { connection == listOf(false, true) })
        // After reconnecting, the toaster, the held popup p2 and a new reality check must all
        // still show, which means the handlers work again after the re-login.
        host.settle(1_000)
        host.gateway.showToaster("demo", """{"dialogId": "t3", "message": "Still here", "dialogData": {"closeButtonInput": "closed"}}""")
        assertTrue(host.runUntil(10_000) { toasterText(activity) == "Still here" })
        assertTrue(host.runUntil(10_000) { (activity.supportFragmentManager.findFragmentByTag("p2") as? DialogFragment)?.dialog?.isShowing == true })
        host.gateway.realityCheck("demo", "rc2", "You have played for an hour", listOf("reset", "stopgaming"))
        assertTrue(host.runUntil(10_000) { (activity.supportFragmentManager.findFragmentByTag("realityCheckDialog") as? DialogFragment)?.dialog?.isShowing == true })
    }

    /** Two bonuses and a message waiting for demo show one after another once the login screen [logIn] returns has gone. */
    private fun waitingBonusesAndAMessageShowOneAfterAnother(logIn: (LobbyHost, MainActivity) -> Fragment) = mainScreen(configsWith(
            """{"waiting_message_types": {"logged_in": ["bonusConfirmation"]}}""")) { host, activity ->
        host.gateway.playerOf("demo")!!.waitingDialogs += listOf(WaitingDialogData("b1", listOf("bonusConfirmation", "Accept 10 free spins?")),
                WaitingDialogData("b2", listOf("bonusConfirmation", "Accept a deposit match?")))
        // The message is queued behind both bonus dialogs and is expected only after both have
        // been answered.
        host.gateway.playerOf("demo")!!.waitingMessages += WaitingDialogMessageData("m1", "Good luck!")
        val login = logIn(host, activity)
        // Gives the text of the WaitingMessageFragment's current dialog, or null while there is
        // none.
        val waiting = { (activity.supportFragmentManager.findFragmentByTag("WaitingMessageFragment") as? DialogFragment)?.dialog
                ?.findViewById<TextView>(R.id.message_textview)?.text?.toString() }
        // The first bonus must appear only once the login screen has been removed, not on top of
        // it.
        assertTrue(host.runUntil(15_000) { waiting() == "Accept 10 free spins?" && !login.isAdded })
        dialogView(activity.supportFragmentManager.findFragmentByTag("WaitingMessageFragment"), R.id.positive_button).performClick()
        assertTrue(host.runUntil(10_000) { waiting() == "Accept a deposit match?" })
        dialogView(activity.supportFragmentManager.findFragmentByTag("WaitingMessageFragment"), R.id.negative_button).performClick()
        assertTrue(host.runUntil(10_000) { waiting() == "Good luck!" })
        // The positive button answered b1 with "accept" and the negative button answered b2 with
        // "decline", each sent to the gateway as an AcceptDialogRequest.
        assertEquals(listOf("b1" to "accept", "b2" to "decline"), host.gateway.received.filterIsInstance<AcceptDialogRequest>().map { it.dialogID to it.userInput })
        // The answered dialogs are also removed from demo's queue on the gateway.
        assertTrue(host.gateway.playerOf("demo")!!.waitingDialogs.isEmpty())
    }

    @Test
    fun waitingBonusesAndAMessageQueuedAtLoginShowOneAfterAnotherAfterALoginThroughTheForm() = waitingBonusesAndAMessageShowOneAfterAnother(::logInThroughTheForm)

    @Test
    fun waitingBonusesAndAMessageQueuedAtLoginShowOneAfterAnotherAfterAnAutoLogin() = waitingBonusesAndAMessageShowOneAfterAnother { host, activity ->
        activity.showAutoLogin("demo", null, host.gateway.issueTempToken("demo"), null, null)
        // Runs the pending transactions so the login fragment is in popup_content_layout before it
        // is looked up; the !! fails the test otherwise.
        activity.supportFragmentManager.executePendingTransactions()
        activity.supportFragmentManager.findFragmentById(R.id.popup_content_layout)!!
    }

    @Test
    fun theLobbyAsksToRateTheAppAndRateOpensTheStore() = mainScreen(configsWith("""{"rate_us": {"android_enabled": true}}""")) { host, activity ->
        assertTrue(host.runUntil(5_000) { (activity.supportFragmentManager.findFragmentByTag("rateMyAppDialogTag") as? DialogFragment)?.dialog?.isShowing == true })
        dialogView(activity.supportFragmentManager.findFragmentByTag("rateMyAppDialogTag"), R.id.positive_button).performClick()
        assertEquals("market://details?id=" + activity.packageName, shadowOf(activity.application).nextStartedActivity.dataString)
    }

    @Test
    fun withTheLicenseDialogOnALoginShowsTheCasinoSplashUntilItsTimeIsUp() = mainScreen(configsWith("""{"license_dialog": {"enabled": true, "duration": 2}}""")) { host, activity ->
        val login = logInThroughTheForm(host, activity)
        // The casino splash is a dialog in the login fragment's child fragment manager. The test
        // waits for its text and then for the login screen to be removed after the configured
        // duration.
        assertTrue(host.runUntil(15_000) { (login.childFragmentManager.findFragmentByTag("fragment_scope_tag") as? DialogFragment)?.dialog
                ?.findViewById<TextView>(R.id.text)?.text?.toString() == "You are in the casino" })
        assertTrue(host.runUntil(10_000) { !login.isAdded })
    }

    @Test
    fun aDepositThresholdToConfirmIsShownAndItsOkConfirmsIt() = loggedInWith("{}", { host ->
        host.gateway.playerOf("demo")!!.tags["depositThresholdConfirmation"] = "required"
    }) { host, activity ->
        val dialog = { (activity.supportFragmentManager.findFragmentByTag("DepositAcknowledgmentDialog") as? DialogFragment)?.dialog as? AlertDialog }
        assertTrue(host.runUntil(10_000) { dialog()?.isShowing == true })
        assertEquals(I18N["LOBBY_DEPOSIT_ACKNOWLEDGMENT_MESSAGE"], dialog()!!.findViewById<TextView>(android.R.id.message).text.toString())
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The OK click must change demo's tag on the gateway from "required" to "confirmed".
        assertTrue(host.runUntil(5_000) { host.gateway.playerOf("demo")!!.tags["depositThresholdConfirmation"] == "confirmed" })
    }
}
