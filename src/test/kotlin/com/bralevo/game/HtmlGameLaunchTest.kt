package com.bralevo.game

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.html.game.HtmlGameFragment
import com.bralevo.unified.multiple.MultipleGamesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An HTML game of the lobby launched by its id through the game layer: the game screen loads the
 * URL the gateway gives for its technology's launch URL type (the start's game page), and the
 * page's bridge carries the game's busy state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HtmlGameLaunchTest {

    /** Book of Gold launched by id from the lobby, its game screen open. */
    private fun bookOfGoldLaunched(loggedIn: Boolean = false, block: (LobbyHost, MainActivity) -> Unit) {
        // use closes the host once the block is done.
        LobbyHost().use { host ->
            assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
            val main = host.activity as MainActivity
            if (loggedIn) {
                main.middleLayer.userService.login("demo", "demo1234", emptyMap())
                // The launch waits until the login has gone through, up to 15 s.
                assertTrue(host.runUntil(15_000) { main.middleLayer.userService.userState.isLoggedIn })
            }
            main.runGame(LaunchGameParams("bookofgold"))
            // Launching by id opens the multiple games activity.
            assertTrue(host.runUntil(10_000) { it is MultipleGamesActivity })
            block(host, main)
        }
    }

    @Test
    fun aGameLaunchedByIdOpensItsPage() = bookOfGoldLaunched { host, _ ->
        val webView = shadowOf(LobbyHost.find(host.activity.window.decorView, WebView::class.java).single())
        assertTrue(host.runUntil(10_000) { webView.lastLoadedUrl != null })
        // A guest gets real=0. The game code goes in both game_code and gamecode, and the other
        // parameters stay empty.
        assertEquals("${host.gamePage.url}index.html?integration=protocol&real=0&game_code=bookofgold&gamecode=bookofgold" +
            "&table_id=&network_id=&physical_table_id=&swipeUpOff=&viewport=css", webView.lastLoadedUrl)
    }

    @Test
    fun aGameAskedToPlayForRealLoadsItsRealUrlAfterAPauseBeforeTheUrlArrived() = bookOfGoldLaunched(loggedIn = true) { host, _ ->
        val game = host.activity as FragmentActivity
        val webView = shadowOf(LobbyHost.find(game.window.decorView, WebView::class.java).single())
        assertTrue(host.runUntil(10_000) { webView.lastLoadedUrl != null })
        // The game asks to play for real (as its page's message does): the real-money URL is asked for, and
        // before it arrives the screen is paused and resumed.
        game.supportFragmentManager.fragments.filterIsInstance<HtmlGameFragment>().single().playForReal()
        // The pause and resume happen before the real-money URL has arrived. The URL must still be
        // loaded afterwards.
        host.pauseAndResume()
        assertTrue(host.runUntil(10_000) { webView.lastLoadedUrl!!.contains("real=1") })
    }

    @Test
    fun aRealityCheckDueAtTheEndOfARoundWaitsUntilTheGameIsIdle() = bookOfGoldLaunched(loggedIn = true) { host, _ ->
        val game = host.activity as FragmentActivity
        // The page's bridge is the JavaScript interface registered as "windowPost".
        val bridge = shadowOf(LobbyHost.find(game.window.decorView, WebView::class.java).single()).getJavascriptInterface("windowPost")
        // handleMessage is called by reflection, as the page's script would. isAccessible lets the
        // call through even if the method is not public.
        val post = { message: String -> bridge.javaClass.getMethod("handleMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message) }
        // The game reports itself busy before the reality check comes.
        post("""{"ID":"0303","busy":true}""")
        host.gateway.realityCheck("demo", "rc1", "You have played for an hour", listOf("reset", "stopgaming"), showDialogAt = "endOfRound")
        host.settle(2_000)
        // While the game is busy, a check due at the end of a round shows no dialog, even after 2
        // s.
        assertNull(game.supportFragmentManager.findFragmentByTag("realityCheckDialog"))
        post("""{"ID":"0303","busy":false}""")
        // Once the game reports idle, the held dialog is shown.
        assertTrue(host.runUntil(5_000) { game.supportFragmentManager.findFragmentByTag("realityCheckDialog") != null })
    }
}
