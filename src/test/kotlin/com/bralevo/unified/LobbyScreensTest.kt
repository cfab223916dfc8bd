package com.bralevo.unified

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import androidx.appcompat.widget.SwitchCompat
import com.bralevo.unified.category.CategoryFragment
import com.bralevo.unified.gamedetails.GameDetailsFragment
import com.bralevo.unified.about.AboutFragment
import com.bralevo.unified.chat.ChatActivity
import com.bralevo.unified.mygames.MyGamesFragment
import com.bralevo.unified.promotions.PromotionsFragment
import com.bralevo.unified.sportswrapper.SportsWrapperFragment
import android.content.Context
import android.telephony.TelephonyManager
import com.bralevo.unified.splashscreen.SplashScreenActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The lobby's start and screens as the user meets them, with the stand-in servers up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LobbyScreensTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun texts(host: LobbyHost) = LobbyHost.find(host.activity.window.decorView, TextView::class.java)
        .filter { it.isShown }.map { it.text.toString() }

    /**
     * Taps the shown view with [text] where it or one of its parents takes taps. The host draws no
     * frames, so a drawer's slide never runs: its items are tapped where they lie ([shown] false).
     */
    private fun tap(host: LobbyHost, text: String, shown: Boolean = true) {
        var view: View = LobbyHost.find(host.activity.window.decorView, TextView::class.java).first { (it.isShown || !shown) && it.text.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        host.settle()
    }

    private fun mainScreen(host: LobbyHost) = assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })

    private fun shownScreens(host: LobbyHost) = (host.activity as MainActivity).supportFragmentManager.fragments.filter { it.isVisible }

    /** A copy of the shipped configs with [file] changed by [edit]. */
    private fun configs(file: String, edit: (JsonObject) -> Unit): File {
        val configs = folder.newFolder("configs").also { File("src/main/assets/configs").copyRecursively(it) }
        val json = File(configs, file)
        json.writeText(JsonParser.parseString(json.readText()).asJsonObject.also(edit).toString())
        return configs
    }

    @Test
    fun theLauncherReachesTheMainScreenWithTheConfigsSections() = LobbyHost().use { host ->
        mainScreen(host)
        assertEquals(MainActivity::class.java, host.activity.javaClass)
        assertTrue(texts(host).containsAll(listOf("Slots", "Table games", "Book of Gold", "Fruit Blast", "Starfall", "Roulette", "Blackjack")))
    }

    @Test
    fun aTapOnACategoryOpensItWithItsGames() = LobbyHost().use { host ->
        mainScreen(host)
        tap(host, "Table games")
        assertTrue(shownScreens(host).any { it is CategoryFragment })
        val texts = texts(host)
        assertTrue(texts.containsAll(listOf("Roulette", "Blackjack")))
        assertTrue("Book of Gold" !in texts)
    }

    @Test
    fun aSearchFromTheHeaderListsTheGamesWhoseNameHoldsTheQuery() = LobbyHost().use { host ->
        mainScreen(host)
        LobbyHost.find(host.activity.window.decorView, View::class.java).first { it.isShown && it.id == R.id.header_search_button }.performClick()
        host.settle()
        val field = LobbyHost.find(host.activity.window.decorView, EditText::class.java).first { it.isShown }
        field.setText("fruit")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.settle()
        val texts = texts(host)
        assertTrue("Fruit Blast" in texts)
        assertTrue(listOf("Book of Gold", "Starfall", "Roulette", "Blackjack").none { it in texts })
    }

    @Test
    fun aTapOnAGameNotInstalledOpensItsDetails() {
        // A native game is downloaded before it runs: until then its tile opens its details.
        val configs = configs("brands/demo/content.json") { json ->
            json.getAsJsonObject("Game_Content").getAsJsonArray("games")[0].asJsonObject.addProperty("engine_type", 1)
        }
        LobbyHost(configs).use { host ->
            mainScreen(host)
            tap(host, "Book of Gold")
            assertTrue(shownScreens(host).any { it is GameDetailsFragment })
            // Its download button shows, with its words.
            assertTrue("Download" in texts(host))
        }
    }

    @Test
    fun aTapOnASettingsSwitchChangesTheSetting() = LobbyHost().use { host ->
        mainScreen(host)
        LobbyHost.find(host.activity.window.decorView, View::class.java).first { it.isShown && it.id == R.id.header_left_button }.performClick()
        host.settle()
        tap(host, "Settings", shown = false)
        val settings = (host.activity.application as LobbyApplication).middleLayer.settings
        assertTrue(settings.isSoundEnabled)
        LobbyHost.find(host.activity.window.decorView, SwitchCompat::class.java).first { it.isShown }.performClick()
        host.settle()
        assertFalse(settings.isSoundEnabled)
    }

    @Test
    fun theMenusItemsOpenTheirScreens() = LobbyHost().use { host ->
        mainScreen(host)
        val main = host.activity as MainActivity
        fun open(item: String, screen: Class<*>): List<String> {
            main.goToMainScreen()
            host.settle()
            LobbyHost.find(main.window.decorView, View::class.java).first { it.isShown && it.id == R.id.header_left_button }.performClick()
            host.settle()
            // The drawer's item: the label with that text under a view that takes taps.
            LobbyHost.find(main.window.decorView, TextView::class.java).filter { it.text.toString() == item }
                .firstNotNullOf { label -> generateSequence<View>(label) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } }.performClick()
            host.settle()
            assertTrue(item, screen.isInstance(host.activity) || shownScreens(host).any { screen.isInstance(it) })
            return texts(host)
        }
        // About shows the manifest's version name and code.
        assertTrue("Version: 1.0.1" in open("About", AboutFragment::class.java))
        assertTrue(open("My games", MyGamesFragment::class.java).containsAll(listOf("Ready to play", "Favourites")))
        assertTrue("Demo welcome bonus" in open("Promotions", PromotionsFragment::class.java))
        open("Sports", SportsWrapperFragment::class.java)
        assertTrue("Chat" in open("Chat", ChatActivity::class.java))
    }

    @Test
    fun aConfigBlockingTheDevicesCountryLeadsToTheBlockedCountryScreen() {
        val configs = configs("base.json") { json ->
            json.getAsJsonObject("Licensee_Settings").apply {
                add("location_check", JsonParser.parseString("{\"enabled\": true, \"type\": 0}"))
                add("country_codes", JsonParser.parseString("{\"white_list\": [\"MT\"]}"))
            }
        }
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkCountryIso("de")
        LobbyHost(configs).use { host ->
            val blocked = context.getString(R.string.splash_screen_blocked_country)
            assertTrue(host.launch().runUntil { blocked in texts(host) })
            assertEquals(SplashScreenActivity::class.java, host.activity.javaClass)
        }
    }
}
