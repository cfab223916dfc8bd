/*
 * Tests what the header's Deposit does once demo is logged in. depositAsked sets the gateway's
 * deposit URL, launches the lobby, logs demo in through the user service, waits for the Deposit
 * button to show and clicks it. With the shipped configs the URL opens in ExternalPageActivity's
 * WebView; its htcmd: links change the header title and log out, and logging out also finishes the
 * page. With external_cashier set in a copied base.json, a single ACTION_VIEW intent with the same
 * URL goes to another app and the lobby stays on MainActivity.
 */
package com.bralevo.unified.externalpage

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The deposit page the header's deposit opens, and its htcmd logout; with an external cashier the
 * deposit goes to the browser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DepositPageTest {

    /**
     * Only the external cashier test uses this folder, for its edited copy of the configs.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** The deposit asked for from the main screen, with demo logged in. */
    private fun depositAsked(host: LobbyHost): MainActivity {
        // Set before the launch, so the deposit URL is on the gateway by the time the button asks
        // for it.
        host.gateway.urls["deposit"] = "http://127.0.0.1:8765/pages/deposit.html"
        assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
        val main = host.activity as MainActivity
        main.middleLayer.userService.login("demo", "demo1234", emptyMap())
        // Waits for the logged-in state itself, not just the request, because the Deposit button
        // only shows after the login.
        assertTrue(host.runUntil(15_000) { main.middleLayer.userService.userState.isLoggedIn })
        // The header's Deposit, shown once demo is logged in.
        main.findViewById<View>(R.id.header_deposit_button).apply { assertTrue(host.runUntil(5_000) { isShown && width > 0 }) }.performClick()
        return main
    }

    @Test
    fun depositPageOpensWithItsUrlAndItsLogoutLogsOut() = LobbyHost().use { host ->
        val main = depositAsked(host)
        // Both conditions are needed: the page activity must be current and its WebView must
        // already be in its layout.
        assertTrue(host.runUntil(10_000) { it is ExternalPageActivity && it.findViewById<WebView>(R.id.web_page_webview) != null })
        val page = host.activity as ExternalPageActivity
        val webView = page.findViewById<WebView>(R.id.web_page_webview)
        assertTrue(host.runUntil(10_000) { shadowOf(webView).lastLoadedUrl == "http://127.0.0.1:8765/pages/deposit.html" })
        // The header shows the page's title, then the one the page changes it to.
        val title = page.findViewById<TextView>(R.id.header_title)
        assertTrue(title.isShown && title.text.toString() == "Deposit")
        // Calls the page's WebViewClient directly, the same path a tapped htcmd: link takes. The
        // title query parameter sets the new header text.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "htcmd:changeTitle?title=Cashier")
        assertTrue(host.runUntil(2_000) { title.text.toString() == "Cashier" })
        // What the page's logout link does.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "htcmd:logout")
        assertTrue(host.runUntil(15_000) { !main.middleLayer.userService.userState.isLoggedIn })
        host.settle(500)
        // The logout also finishes the page. The check after the settle shows the user stays
        // logged out rather than being logged back in.
        assertTrue(page.isFinishing)
        assertFalse(main.middleLayer.userService.userState.isLoggedIn)
    }

    @Test
    fun anExternalCashierSendsTheDepositToTheBrowser() {
        val configs = folder.newFolder("configs").also { File("src/main/assets/configs").copyRecursively(it) }
        val base = File(configs, "base.json")
        base.writeText(JsonParser.parseString(base.readText()).asJsonObject
                .also { it.getAsJsonObject("Licensee_Settings").addProperty("external_cashier", true) }.toString())
        LobbyHost(configs).use { host ->
            depositAsked(host)
            // forOtherApps collects the intents meant for other apps. MainActivity still being
            // current shows no ExternalPageActivity was opened, and single() below requires
            // exactly one such intent.
            assertTrue(host.runUntil(10_000) { host.forOtherApps.isNotEmpty() && it is MainActivity })
            assertEquals(Intent.ACTION_VIEW, host.forOtherApps.single().action)
            assertEquals("http://127.0.0.1:8765/pages/deposit.html", host.forOtherApps.single().dataString)
        }
    }
}
