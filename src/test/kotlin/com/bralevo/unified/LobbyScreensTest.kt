package com.bralevo.unified

import android.view.View
import android.widget.TextView
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.category.CategoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The lobby's start and screens as the user meets them, with the stand-in servers up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LobbyScreensTest {

    private fun texts(host: LobbyHost) = LobbyHost.find(host.activity.window.decorView, TextView::class.java)
        .filter { it.isShown }.map { it.text.toString() }

    /** Taps the shown view with [text] where it or one of its parents takes taps. */
    private fun tap(host: LobbyHost, text: String) {
        var view: View = LobbyHost.find(host.activity.window.decorView, TextView::class.java).first { it.isShown && it.text.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        host.settle()
    }

    private fun mainScreen(host: LobbyHost) = assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })

    @Test
    fun theLauncherReachesTheMainScreenWithTheConfigsSections() = LobbyHost().use { host ->
        mainScreen(host)
        assertEquals(MainActivity::class.java, host.activity.javaClass)
        assertTrue(texts(host).containsAll(listOf("slots", "table", "Book of Gold", "Fruit Blast", "Starfall", "Roulette", "Blackjack")))
    }

    @Test
    fun aTapOnACategoryOpensItWithItsGames() = LobbyHost().use { host ->
        mainScreen(host)
        tap(host, "table")
        val shown = (host.activity as MainActivity).supportFragmentManager.fragments.filter { it.isVisible }
        assertTrue(shown.any { it is CategoryFragment })
        val texts = texts(host)
        assertTrue(texts.containsAll(listOf("Roulette", "Blackjack")))
        assertTrue("Book of Gold" !in texts)
    }
}
