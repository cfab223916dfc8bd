/*
 * Drives the lobby app end to end under Robolectric through LobbyHost, which serves the configs
 * and a gateway on loopback, launches the launcher activity and runs the main looper. Each test
 * makes its own host inside `use`, so the servers close and the activities finish when the test
 * ends. Several tests first copy the shipped configs into a temporary folder, edit one JSON file
 * and hand that folder to the host. Helpers read the shown texts by walking the window's views
 * depth first, tap through the nearest clickable parent and then settle the looper. Assertions
 * check the texts, the activity or fragments on top, and state held by the app's middle layer.
 */
package com.bralevo.unified

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import androidx.appcompat.widget.SwitchCompat
import com.bralevo.unified.category.CategoryFragment
import com.bralevo.unified.header.SubHeaderView
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.view.BaseGameItemView
import com.bralevo.unified.gamedetails.GameDetailsFragment
import com.bralevo.unified.about.AboutFragment
import com.bralevo.unified.chat.ChatActivity
import com.bralevo.unified.mygames.MyGamesFragment
import com.bralevo.unified.promotions.PromotionsFragment
import com.bralevo.unified.sportswrapper.SportsWrapperFragment
import android.content.Context
import android.telephony.TelephonyManager
import com.bralevo.unified.splashscreen.SplashScreenActivity
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import androidx.fragment.app.DialogFragment
import com.bralevo.unified.update.UpdateActivity
import com.bralevo.unified.maintenance.MaintenanceActivity
import com.bralevo.unified.externalpage.ExternalPageFragment
import com.bralevo.configserver.ConfigServer
import com.bralevo.game.download.GameDownloadInfo
import com.bralevo.game.download.GameDownloadInfoProvider
import com.bralevo.game.download.GameState
import com.bralevo.gameplatform.dynamicload.ModuleResource
import com.bralevo.pas.PasServer
import com.bralevo.unified.gameadvisor.GameAdvisorActivity
import com.bralevo.unified.multiple.MultipleGamesActivity
import android.Manifest
import android.location.Location
import io.reactivex.plugins.RxJavaPlugins
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.dialogs.alert.AlertDialogFragmentSupport
import com.bralevo.unified.dialogs.geocomply.GeoComplyDialog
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
import org.robolectric.annotation.GraphicsMode

/**
 * The lobby's start and screens as the user meets them, with the stand-in servers up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LobbyScreensTest {

    /**
     * A fresh folder for each test, deleted afterwards, so edited configs never reach another
     * test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Only views whose whole parent chain is visible count, in depth-first order; a RecyclerView's
     * rows count only once laid out.
     */
    private fun texts(host: LobbyHost) = LobbyHost.find(host.activity.window.decorView, TextView::class.java)
        .filter { it.isShown }.map { it.text.toString() }

    /** The contrast of the shown [text]'s colour on the nearest opaque colour under it. */
    private fun contrastOnWhatLiesUnder(host: LobbyHost, text: String): Double {
        // Throws NoSuchElementException if no shown TextView has exactly this text.
        val title = LobbyHost.find(host.activity.window.decorView, TextView::class.java).first { it.isShown && it.text.toString() == text }
        // Walks up from the label and takes the first ColorDrawable background whose alpha is 255.
        // For example, a title on a transparent row inside a tile with an opaque colour gets the
        // tile's colour, while a background at alpha 128 is skipped. With no opaque colour up to
        // the root, firstNotNullOf throws and the test fails.
        val under = generateSequence<View>(title) { it.parent as? View }.firstNotNullOf { (it.background as? ColorDrawable)?.color?.takeIf { c -> Color.alpha(c) == 255 } }
        // calculateContrast gives the luminance ratio, from 1 for equal colours to 21 for black on
        // white.
        return ColorUtils.calculateContrast(title.currentTextColor, under)
    }

    /**
     * Taps the shown view with [text] where it or one of its parents takes taps. The host draws no
     * frames, so a drawer's slide never runs: its items are tapped where they lie ([shown] false).
     */
    private fun tap(host: LobbyHost, text: String, shown: Boolean = true, root: View = host.activity.window.decorView) {
        // With shown false, a label hidden inside a closed drawer still matches; root narrows the
        // search, for example to a dialog's view.
        var view: View = LobbyHost.find(root, TextView::class.java).first { (it.isShown || !shown) && it.text.toString() == text }
        // Climbs to the first ancestor with a click listener. If none up to the decor view has
        // one, the cast of the window's parent fails and the test stops there.
        while (!view.hasOnClickListeners()) view = view.parent as View
        // performClick runs the listener synchronously, but what it posts or starts only happens
        // once the looper runs.
        view.performClick()
        // Runs the looper for two seconds and starts any activity the tap asked for.
        host.settle()
    }

    /**
     * runUntil's default 60-second limit applies; a timeout returns false and fails the assertion.
     */
    private fun mainScreen(host: LobbyHost) = assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })

    /**
     * Throws a ClassCastException if the top activity is not MainActivity. isVisible needs the
     * fragment to be added, not hidden, and its view attached and visible.
     */
    private fun shownScreens(host: LobbyHost) = (host.activity as MainActivity).supportFragmentManager.fragments.filter { it.isVisible }

    /** A copy of the shipped configs with [file] changed by [edit]. */
    private fun configs(file: String, edit: (JsonObject) -> Unit): File {
        // newFolder throws if "configs" already exists, so configs() can run only once per test.
        // The shipped configs are read relative to the test's working directory.
        val configs = folder.newFolder("configs").also { File("src/main/assets/configs").copyRecursively(it) }
        // The path is relative to the configs root, for example "brands/demo/content.json".
        val json = File(configs, file)
        // The edit mutates the parsed object in place, and the file is rewritten as compact JSON.
        // A missing key throws when the edit reaches it.
        json.writeText(JsonParser.parseString(json.readText()).asJsonObject.also(edit).toString())
        return configs
    }

    /**
     * Uses the shipped configs unchanged.
     */
    @Test
    fun theLauncherReachesTheMainScreenWithTheConfigsSections() = LobbyHost().use { host ->
        mainScreen(host)
        // The launch can pass through the splash screen, so this checks that the main activity
        // ended up on top.
        assertEquals(MainActivity::class.java, host.activity.javaClass)
        // containsAll ignores order; the category menu, the filter bar and the first games are on
        // screen without scrolling.
        assertTrue(texts(host).containsAll(listOf("Filters", "Sort", "Slots", "Table games", "Book of Gold", "Fruit Blast", "Starfall", "Roulette", "Blackjack")))
        // At the end of the list, the promotions with their title bar.
        host.activity.findViewById<RecyclerView>(R.id.games_list).run { scrollToPosition(adapter!!.itemCount - 1) }
        // Lets the RecyclerView lay out the rows it just scrolled to, so that their texts count as
        // shown.
        host.settle()
        // Holds only if the last adapter item is the promotions section.
        assertTrue(texts(host).containsAll(listOf("Promotions", "More")))
    }

    /**
     * LobbyContent.header maps each name in "order:sort" to its header section and drops names
     * that are missing. Without the key it takes the sections map's own order.
     */
    @Test
    fun theHeadersSectionsComeInTheOrderTheConfigGives() {
        // Only "search" and "login" are listed, so any other header section drops out of the
        // sub-header.
        val configs = configs("brands/demo/content.json") { json ->
            json.getAsJsonObject("Lobby_Layout_Content").getAsJsonObject("header").add("order:sort", JsonParser.parseString("[\"search\", \"login\"]"))
        }
        // The host serves the edited copy instead of the shipped configs.
        LobbyHost(configs).use { host ->
            mainScreen(host)
            // The first shown SubHeaderView in depth-first order.
            val subHeader = LobbyHost.find(host.activity.window.decorView, SubHeaderView::class.java).first { it.isShown }
            // The search field's section first, then the login's.
            assertEquals(listOf(true, false), (0 until subHeader.childCount).map { LobbyHost.find(subHeader.getChildAt(it), EditText::class.java).isNotEmpty() })
        }
    }

    /**
     * The category label is tapped in the main screen's category menu.
     */
    @Test
    fun aTapOnACategoryOpensItWithItsGames() = LobbyHost().use { host ->
        mainScreen(host)
        // The first shown "Table games" text in depth-first order is the menu's entry.
        tap(host, "Table games")
        // The category opens as a fragment on the main activity, not as a new activity.
        assertTrue(shownScreens(host).any { it is CategoryFragment })
        // Read once, after the category opened, and used for both checks.
        val texts = texts(host)
        // Both table games are listed.
        assertTrue(texts.containsAll(listOf("Roulette", "Blackjack")))
        // A slot game is listed on the main screen but must not appear here.
        assertTrue("Book of Gold" !in texts)
        // The games' titles read on what lies under them (the shipped tile style).
        assertTrue(contrastOnWhatLiesUnder(host, "Roulette") >= 4.5)
    }

    /**
     * The query is matched against titles regardless of case, since "fruit" must find "Fruit
     * Blast".
     */
    @Test
    fun aSearchFromTheHeaderListsTheGamesWhoseNameHoldsTheQuery() = LobbyHost().use { host ->
        mainScreen(host)
        // The search button has no text to tap, so it is found by its id.
        LobbyHost.find(host.activity.window.decorView, View::class.java).first { it.isShown && it.id == R.id.header_search_button }.performClick()
        // Lets the header swap in its search field.
        host.settle()
        // Takes the first shown EditText as the search field.
        val field = LobbyHost.find(host.activity.window.decorView, EditText::class.java).first { it.isShown }
        // Typing alone does not search; the search runs on the editor action.
        field.setText("fruit")
        // Calls the field's editor-action listener as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Gives the search time to filter and redraw the list.
        host.settle()
        // The texts after the search, read once for both checks.
        val texts = texts(host)
        // The one title that holds the query.
        assertTrue("Fruit Blast" in texts)
        // Every other shipped game title must be gone.
        assertTrue(listOf("Book of Gold", "Starfall", "Roulette", "Blackjack").none { it in texts })
    }

    /**
     * The test assumes the first entry in "games" is Book of Gold.
     */
    @Test
    fun aTapOnAGameNotInstalledOpensItsDetails() {
        // A native game is downloaded before it runs: until then its tile opens its details.
        val configs = configs("brands/demo/content.json") { json ->
            json.getAsJsonObject("Game_Content").getAsJsonArray("games")[0].asJsonObject.addProperty("engine_type", 1)
        }
        // Runs with the game made native.
        LobbyHost(configs).use { host ->
            mainScreen(host)
            // Book of Gold's tile on the main screen.
            tap(host, "Book of Gold")
            // The details screen opens in place of a game launch.
            assertTrue(shownScreens(host).any { it is GameDetailsFragment })
            // Its download button shows, with its words.
            assertTrue("Download" in texts(host))
        }
    }

    /**
     * Toggles the first shown switch on the Settings screen, which the test takes to be the sound
     * switch.
     */
    @Test
    fun aTapOnASettingsSwitchChangesTheSetting() = LobbyHost().use { host ->
        mainScreen(host)
        // The header's left button opens the menu drawer.
        LobbyHost.find(host.activity.window.decorView, View::class.java).first { it.isShown && it.id == R.id.header_left_button }.performClick()
        // Lets the drawer's views be added.
        host.settle()
        // The drawer does not slide in, so its "Settings" item is tapped while hidden.
        tap(host, "Settings", shown = false)
        // The settings object that the switch writes to.
        val settings = (host.activity.application as LobbyApplication).middleLayer.settings
        // Sound starts on, so the click must turn it off.
        assertTrue(settings.isSoundEnabled)
        // The first shown SwitchCompat in depth-first order.
        LobbyHost.find(host.activity.window.decorView, SwitchCompat::class.java).first { it.isShown }.performClick()
        // Lets the switch's listener store the change.
        host.settle()
        // The setting changed, not only the switch's drawn state.
        assertFalse(settings.isSoundEnabled)
    }

    /**
     * The Settings screen must find a setting even when it sits in another item's submenu.
     */
    @Test
    fun aSettingKeptInAnotherMenusSubmenuShowsInTheSettingsAsItself() {
        // Edits base.json's menu config rather than the brand content.
        val configs = configs("base.json") { json ->
            val content = json.getAsJsonObject("Menu_Config").getAsJsonObject("menu_app:menu").getAsJsonObject("menu_app_content:content")
            // The game sounds switch is only in the submenu of a menu item that opens a menu.
            val sounds = content.remove("game_sounds")
            // remove returns the removed JSON element, which is written back as text under a new
            // "more" item whose OpenMenu action opens a submenu. If "game_sounds" were absent, the
            // text "null" would be inserted.
            content.add("more", JsonParser.parseString("{\"button_action:button_\": {\"string:action\": \"OpenMenu\", \"action_data:action_data_\": " +
                "{\"menu_app:submenu\": {\"menu_app_content:content\": {\"game_sounds\": $sounds}}}}}"))
        }
        // Runs with the moved setting.
        LobbyHost(configs).use { host ->
            mainScreen(host)
            // Opens the menu drawer.
            LobbyHost.find(host.activity.window.decorView, View::class.java).first { it.isShown && it.id == R.id.header_left_button }.performClick()
            // Lets the drawer's views be added.
            host.settle()
            // Tapped while hidden, as the drawer never slides in.
            tap(host, "Settings", shown = false)
            // The moved switch shows next to an entry the edit did not touch.
            assertTrue(texts(host).containsAll(listOf("Game sounds", "Manage games")))
        }
    }

    /**
     * Checks the favourites stream held by the middle layer, not only the icon.
     */
    @Test
    fun aTilesFavouritesIconAddsItsGameToTheFavourites() = LobbyHost().use { host ->
        mainScreen(host)
        // The tile is found by its title text, because tiles have no ids of their own.
        val tile = LobbyHost.find(host.activity.window.decorView, BaseGameItemView::class.java)
            .first { it.isShown && it.findViewById<TextView>(R.id.game_title).text.toString() == "Book of Gold" }
        // The star belongs to that tile, not to another game's tile.
        val star = tile.findViewById<View>(R.id.favorites_icon)
        // The icon must be visible for a user to tap it.
        assertTrue(star.isShown)
        // Adds the game to the favourites.
        star.performClick()
        // Gives the change time to reach the game layer.
        host.settle()
        // What the favourites screen lists.
        var favourites: List<LobbyGameInfo>? = null
        (host.activity as MainActivity).middleLayer.gameLayer.favorites.subscribe { favourites = it }
        // Runs the looper until the stream has emitted at least once, for up to five seconds.
        assertTrue(host.runUntil(5_000) { favourites != null })
        // Exactly one favourite, so none are set at start and the tap added no duplicate.
        assertEquals(listOf("bookofgold"), favourites!!.map { it.id })
        // The star shows the game as a favourite.
        assertTrue(star.isSelected)
    }

    /**
     * Reads installer branding from the app's external files folder.
     */
    @Test
    fun anInstallersBrandingColoursTheMenu() {
        // The application that the host later launches in.
        val context = RuntimeEnvironment.getApplication()
        // Written before launch, so the app finds the file when it starts.
        File(context.getExternalFilesDir(null), "installer_config.json").writeText("""{"data": {"lobbyBackGroundColor": "#0A6E3C", "lobbyTextColor": "#FFEB3B"}}""")
        // Launches with the installer file in place.
        LobbyHost().use { host ->
            mainScreen(host)
            // The drawer's container, found even though the drawer is closed.
            val menu = host.activity.findViewById<View>(R.id.menu_container)
            // The cast fails if the background is anything but a plain colour drawable.
            assertEquals(Color.parseColor("#0A6E3C"), (menu.background as ColorDrawable).color)
            // The drawer's "About" label takes the installer's text colour.
            assertEquals(Color.parseColor("#FFEB3B"), LobbyHost.find(menu, TextView::class.java).first { it.text.toString() == "About" }.currentTextColor)
        }
    }

    /**
     * Native graphics make text measurement and layout real, which the title checks below rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theMenusItemsOpenTheirScreens() = LobbyHost().use { host ->
        mainScreen(host)
        // The main activity, kept for every open() call.
        val main = host.activity as MainActivity
        // Logs in the gateway's demo player, so that menu items needing a session can open.
        main.middleLayer.userService.login("demo", "demo1234", emptyMap())
        // Waits up to 15 seconds for the login to finish.
        assertTrue(host.runUntil(15_000) { main.middleLayer.userService.userState.isLoggedIn })
        // Each item opens from the main screen with a freshly opened drawer, so one screen cannot
        // affect the next.
        fun open(item: String, screen: Class<*>): List<String> {
            // Returns to the main screen before each menu item is opened.
            main.goToMainScreen()
            // Lets the navigation back to the main screen finish.
            host.settle()
            // The header's left button opens the drawer.
            LobbyHost.find(main.window.decorView, View::class.java).first { it.isShown && it.id == R.id.header_left_button }.performClick()
            // Lets the drawer's views be added.
            host.settle()
            // The drawer's item: the label with that text under a view that takes taps.
            LobbyHost.find(main.window.decorView, TextView::class.java).filter { it.text.toString() == item }
                .firstNotNullOf { label -> generateSequence<View>(label) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } }.performClick()
            // Gives the chosen screen time to open.
            host.settle()
            // Chat opens as an activity and the others open as fragments, so either one may match;
            // the item's name is the failure message.
            assertTrue(item, screen.isInstance(host.activity) || shownScreens(host).any { screen.isInstance(it) })
            // The texts of the screen just opened.
            return texts(host)
        }
        // About shows the manifest's version name and code.
        assertTrue("Version: 1.0.1" in open("About", AboutFragment::class.java))
        // My games lists both of these labels.
        assertTrue(open("My games", MyGamesFragment::class.java).containsAll(listOf("Ready to play", "Favourites")))
        // The promotions screen shows the demo promotion.
        assertTrue("Demo welcome bonus" in open("Promotions", PromotionsFragment::class.java))
        // Its title whole between the header's menu and search buttons (text measured as drawn).
        val header = shownScreens(host).filterIsInstance<PromotionsFragment>().single().headerView
        // The view's left edge in window coordinates; index 0 of the location array is x.
        val x = { view: View -> IntArray(2).also { view.getLocationInWindow(it) }[0] }
        // A title narrower than its drawn text would be cut or ellipsized.
        assertTrue(header.title.text.toString() == "Promotions" && header.title.width >= header.title.paint.measureText("Promotions"))
        // The left button's right edge must not pass the title's left edge, and the title's right
        // edge must not pass the search button.
        assertTrue(x(header.leftButton) + header.leftButton.width <= x(header.title) && x(header.title) + header.title.width <= x(header.searchButton))
        // Only checks that the sports screen opens.
        open("Sports", SportsWrapperFragment::class.java)
        // Opens the chat activity, whose shown texts include "Chat".
        assertTrue("Chat" in open("Chat", ChatActivity::class.java))
        // The shipped live-agent department is online (as the config server holds its status): the casino's chat page loads.
        assertTrue(host.runUntil(5_000) { shadowOf(it.findViewById<WebView>(R.id.chat_web_view)).lastLoadedUrl == "https://127.0.0.1/democasino/external_chat?lang=en" })
    }

    /**
     * The device's network country is not on the licensee's white list.
     */
    @Test
    fun aConfigBlockingTheDevicesCountryLeadsToTheBlockedCountryScreen() {
        // Edits the licensee settings in base.json.
        val configs = configs("base.json") { json ->
            json.getAsJsonObject("Licensee_Settings").apply {
                // Turns the location check on with type 0.
                add("location_check", JsonParser.parseString("{\"enabled\": true, \"type\": 0}"))
                // Only Malta is allowed.
                add("country_codes", JsonParser.parseString("{\"white_list\": [\"MT\"]}"))
            }
        }
        // The application whose telephony service the test changes.
        val context = RuntimeEnvironment.getApplication()
        // The network country becomes Germany, which is not on the list.
        shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkCountryIso("de")
        // Runs with the country check in place.
        LobbyHost(configs).use { host ->
            val blocked = context.getString(R.string.splash_screen_blocked_country)
            // launch() returns the host, so the wait runs until the splash screen shows its
            // blocked text.
            assertTrue(host.launch().runUntil { blocked in texts(host) })
            // The app stops on the splash screen and never reaches the lobby.
            assertEquals(SplashScreenActivity::class.java, host.activity.javaClass)
        }
    }

    /**
     * A newer version on the gateway with an empty force-update URL is the optional case.
     */
    @Test
    fun anOptionalUpdateOnTheGatewayOffersToGoOnToTheLobby() = LobbyHost().use { host ->
        host.gateway.urls["version"] = "99.0"
        // An empty value here, where the forced-update test sets a URL.
        host.gateway.urls["forceupdate_android"] = ""
        // The version check sends the app to the update screen.
        assertTrue(host.launch().runUntil { it is UpdateActivity })
        // The "later" button must be shown before it is tapped.
        host.activity.findViewById<View>(R.id.update_later_button).apply { assertTrue(isShown) }.performClick()
        // The update screen finishes, and the splash screen under it resumes.
        assertTrue(host.runUntil { it is SplashScreenActivity })
        // The update screen's answer, as Android hands it to the splash screen that asked.
        shadowOf(host.activity).receiveResult(Intent(host.activity, UpdateActivity::class.java), Activity.RESULT_OK, null)
        // With the result delivered, the start goes on to the main screen.
        assertTrue(host.runUntil { LobbyStart.mainScreenShown(it) })
    }

    /**
     * Serves an apk file from a temporary folder on its own server.
     */
    @Test
    fun aForcedUpdatesButtonDownloadsTheApkAndOffersToInstallIt() = LobbyHost().use { host ->
        ConfigServer(folder.newFolder("apks").also { File(it, "lobby.apk").writeText("apk") }).use { apks ->
            host.gateway.urls["version"] = "99.0"
            // A non-empty force-update URL points at the served apk.
            host.gateway.urls["forceupdate_android"] = apks.url + "lobby.apk"
            // The version check sends the app to the update screen.
            assertTrue(host.launch().runUntil { it is UpdateActivity })
            // The update button must be shown before it is tapped.
            host.activity.findViewById<View>(R.id.update_button).apply { assertTrue(isShown) }.performClick()
            // The installer is another app: the app hands it the downloaded apk.
            assertTrue(host.runUntil(10_000) { host.forOtherApps.any { it.type == "application/vnd.android.package-archive" } })
        }
    }

    /**
     * The gateway's "maintenance" value first gives the native maintenance screen, then a page
     * URL.
     */
    @Test
    fun maintenanceOnTheGatewayShowsTheNativeScreenOrItsPage() = LobbyHost().use { host ->
        host.gateway.urls["maintenance"] = "2"
        // The text the native maintenance screen shows.
        val maintenance = RuntimeEnvironment.getApplication().getString(R.string.splash_screen_maintenance)
        // The launch waits until that text is shown.
        assertTrue(host.launch().runUntil { maintenance in texts(host) })
        // The casino names its page for the next try.
        host.gateway.urls["maintenance"] = "${host.gamePage.url}index.html"
        // Retry asks the gateway again and gets the page URL this time.
        tap(host, "Retry")
        // A URL value opens the maintenance activity instead of the splash screen's text.
        assertTrue(host.runUntil { it is MaintenanceActivity })
        // The activity shows the page through exactly one ExternalPageFragment.
        val page = (host.activity as MaintenanceActivity).supportFragmentManager.fragments.filterIsInstance<ExternalPageFragment>().single()
        // The page's single web view, seen through its shadow.
        val webView = shadowOf(LobbyHost.find(page.requireView(), WebView::class.java).single())
        // startsWith allows for query parameters the app may add to the URL.
        assertTrue(host.runUntil(10_000) { webView.lastLoadedUrl?.startsWith("${host.gamePage.url}index.html") == true })
    }

    /**
     * Two extra native games are made to look installed, then one is removed through Settings.
     */
    @Test
    fun gameManagementFromTheSettingsRemovesTheSelectedInstalledGames() {
        // Both games use engine type 2 and the "ngm" technology.
        val configs = configs("brands/demo/content.json") { json ->
            listOf("goldrush" to "Gold Rush", "fruits" to "Fruits 5").forEach { (id, title) ->
                json.getAsJsonObject("Game_Content").getAsJsonArray("games").add(JsonParser.parseString(
                    "{\"game_id\": \"$id\", \"engine_type\": 2, \"game_type\": \"slot\", \"game_technology\": \"ngm\", \"title\": \"$title\"}"))
            }
        }
        // Runs with the two added games.
        LobbyHost(configs).use { host ->
            mainScreen(host)
            // Each game's folder holds an en.json, so it exists on disk like a downloaded game.
            listOf("goldrush", "fruits").forEach { id ->
                ModuleResource.getGameDir(2, id).apply { mkdirs() }.resolve("en.json").writeText("{}")
                // Records each game as installed at 100% with version "2".
                GameDownloadInfoProvider.saveGameDownloadInfo(GameDownloadInfo(id, GameState.Installed, 100, "2"))
            }
            // Opens the menu drawer.
            LobbyHost.find(host.activity.window.decorView, View::class.java).first { it.isShown && it.id == R.id.header_left_button }.performClick()
            // Lets the drawer's views be added.
            host.settle()
            // Tapped while hidden, as the drawer never slides in.
            tap(host, "Settings", shown = false)
            // Opens the game management list.
            tap(host, "Manage games")
            // Selects Gold Rush.
            tap(host, "Gold Rush")
            // Removes the selected game.
            tap(host, "Remove")
            // Only the unselected game stays ready to play.
            assertEquals(listOf("fruits"), (host.activity as MainActivity).middleLayer.gameManagement.readyToPlayGames.map { it.id })
            // The removal also deletes the game's folder.
            assertFalse(ModuleResource.getGameDir(2, "goldrush").exists())
            // The list on screen reflects the removal.
            assertTrue("Fruits 5" in texts(host) && "Gold Rush" !in texts(host))
        }
    }

    /**
     * Turns on the game advisor and gives the gateway an answer for Book of Gold.
     */
    @Test
    fun aGameClosedOffersTheGameAdvisorsGamesOnTheWayToTheLobby() {
        // Enables the advisor in the licensee settings.
        val configs = configs("base.json") { json ->
            json.getAsJsonObject("Licensee_Settings").add("game_adviser", JsonParser.parseString("{\"enabled\": true}"))
        }
        // Runs with the advisor on.
        LobbyHost(configs).use { host ->
            host.gateway.gameAdvisors["bookofgold"] = """{"tabList":[{"id":"similarGames","gameList":[{"id":"fruitblast"}]}]}"""
            // The advisor's answer is set before the app starts.
            mainScreen(host)
            // The main activity, used to log in and start the game.
            val main = host.activity as MainActivity
            // Logs in the gateway's demo player before the game is launched.
            main.middleLayer.userService.login("demo", "demo1234", emptyMap())
            // Waits up to 15 seconds for the login.
            assertTrue(host.runUntil(15_000) { main.middleLayer.userService.userState.isLoggedIn })
            // Launches the game directly, without tapping its tile.
            main.runGame(LaunchGameParams("bookofgold"))
            // The game runs in MultipleGamesActivity.
            assertTrue(host.runUntil(10_000) { it is MultipleGamesActivity })
            // What the game's close (its exit, or the game asking to close) calls.
            (host.activity as MultipleGamesActivity).finishGame(0)
            // Closing the game goes to the advisor screen before the lobby.
            assertTrue(host.runUntil(10_000) { it is GameAdvisorActivity })
            // The advised game's title reads on what lies under it.
            assertTrue(host.runUntil(10_000) { texts(host).contains("Fruit Blast") })
            // The advised title's contrast against its opaque background must be at least 4.5.
            assertTrue(contrastOnWhatLiesUnder(host, "Fruit Blast") >= 4.5)
        }
    }

    /**
     * The device's location lies outside the area PasServer accepts, so the real-money launch is
     * refused.
     */
    @Test
    fun aRealMoneyLaunchWhereThePasswordServerRefusesTheLocationStartsNoGame() {
        // Turns on the location check with type 1.
        val configs = configs("base.json") { json ->
            json.getAsJsonObject("Licensee_Settings").add("location_check", JsonParser.parseString("{\"enabled\": true, \"type\": 1}"))
        }
        // The application whose permissions and location service the test sets.
        val context = RuntimeEnvironment.getApplication()
        // Granted up front, so no permission request interrupts the launch.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // The GPS provider is on.
        shadowOf(context.getSystemService(LocationManager::class.java)).apply {
            // Lets the app read a location from the GPS provider.
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            // Latitude 40 lies below the area's range of 50 to 52, while longitude 11 lies inside
            // 10 to 12, so the location is outside the area.
            setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also { it.latitude = 40.0; it.longitude = 11.0 })
        }
        // Collects errors that RxJava hands to its global handler because no subscriber took them.
        val unhandled = ArrayList<Throwable>()
        // Installed before the host starts, so that errors from the launch land in the list.
        RxJavaPlugins.setErrorHandler { unhandled += it }
        // The finally resets the global handler even when an assertion fails, so it does not reach
        // later tests.
        try { LobbyHost(configs).use { host ->
            PasServer(host.gateway).use { pas ->
                pas.area = PasServer.Area(50.0, 10.0, 52.0, 12.0)
                // PasServer is given the same edited configs as the host.
                pas.serve(configs)
                // Waits for the main screen.
                mainScreen(host)
                // The main activity, used to log in and start the game.
                val main = host.activity as MainActivity
                // Logs in the gateway's demo player.
                main.middleLayer.userService.login("demo", "demo1234", emptyMap())
                // Waits up to 15 seconds for the login.
                assertTrue(host.runUntil(15_000) { main.middleLayer.userService.userState.isLoggedIn })
                // isRealMode set, so this launch goes through the location check.
                main.runGame(LaunchGameParams("bookofgold", isRealMode = true))
                // The refusal, with Retry while retries are left, and Close, laid out across the dialog.
                val refusal = { main.supportFragmentManager.findFragmentByTag(GeoComplyDialog.TAG)?.view?.takeIf { it.findViewById<View>(R.id.error_text).isShown } }
                // Waits until the dialog shows its error text.
                assertTrue(host.runUntil(15_000) { refusal() != null })
                // A hidden or zero-width view gives the string "null", so the list also checks
                // that each part is laid out; the order is error text, then the negative button,
                // then the positive one.
                assertEquals(listOf("You can't play from your location.", "Close", "Retry"),
                    listOf(R.id.error_text, R.id.negativeButton, R.id.positiveButton).map { refusal()!!.findViewById<TextView>(it).takeIf { v -> v.isShown && v.width > 0 }?.text.toString() })
                // Close dismisses the dialog.
                refusal()!!.findViewById<View>(R.id.negativeButton).performClick()
                // Gives the dismissal time to finish.
                host.settle(2_000)
                // No dialog is left behind.
                assertTrue(main.supportFragmentManager.findFragmentByTag(GeoComplyDialog.TAG) == null)
                // No game activity started.
                assertEquals(MainActivity::class.java, host.activity.javaClass)
                // The refusal reached the user without leaving an unhandled error behind.
                assertEquals(emptyList<Throwable>(), unhandled)
            }
        } } finally { RxJavaPlugins.reset() }
    }

    /**
     * Launches an id that is not among the games.
     */
    @Test
    fun anUnknownGameIdShowsTheGameUnavailable() = LobbyHost().use { host ->
        mainScreen(host)
        // The main activity, on which the launch is made.
        val main = host.activity as MainActivity
        // The unknown id is launched directly.
        main.runGame(LaunchGameParams("nosuchgame"))
        // Lets the alert be shown.
        host.settle()
        // Exactly one alert dialog fragment, whose dialog must exist, shows the message.
        assertEquals("This game is not available.", main.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragmentSupport>()
            .single().dialog!!.findViewById<TextView>(R.id.message_textview).text.toString())
    }

    /**
     * A required location check with location services off stops the start on a screen of its own.
     */
    @Test
    fun aRequiredLocationCheckWithLocationOffLeadsToTheLocationScreen() {
        // Turns on the location check with type 0.
        val configs = configs("base.json") { json ->
            json.getAsJsonObject("Licensee_Settings").add("location_check", JsonParser.parseString("{\"enabled\": true, \"type\": 0}"))
        }
        // The application whose location service the test changes.
        val context = RuntimeEnvironment.getApplication()
        // Location services are off for the whole device.
        shadowOf(context.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        LobbyHost(configs).use { host ->
            val locationOff = context.getString(R.string.splash_screen_location_not_enabled)
            // The launch waits until the splash screen shows the location-off text.
            assertTrue(host.launch().runUntil { locationOff in texts(host) })
        }
    }

    /**
     * A redirect to the configured session-drop path logs the player out.
     */
    @Test
    fun aSessionDropOnTheSportsPageLogsThePlayerOut() {
        // The URL path that marks a dropped session.
        val configs = configs("base.json") { json ->
            json.getAsJsonObject("URLs_Config").addProperty("session_drop_down_redirect", "session_dropped")
            // Adds the key with an empty object, as the rotation test does for the same sports
            // page.
            json.getAsJsonObject("Lobby_Common").add("webview_navbar:external_page", JsonObject())
        }
        // Runs with the session-drop URL set.
        LobbyHost(configs).use { host ->
            mainScreen(host)
            // The main activity, on which the sports page is shown.
            val main = host.activity as MainActivity
            // Logs in the gateway's demo player.
            main.middleLayer.userService.login("demo", "demo1234", emptyMap())
            // Waits up to 15 seconds for the login.
            assertTrue(host.runUntil(15_000) { main.middleLayer.userService.userState.isLoggedIn })
            // Puts the sports page straight into the content area on the back stack, without going
            // through the menu.
            main.supportFragmentManager.beginTransaction().replace(R.id.content_layout, SportsWrapperFragment.create()).addToBackStack(null).commit()
            // Lets the fragment's view and presenter be created.
            host.settle()
            // Exactly one sports fragment is shown.
            val sports = shownScreens(host).filterIsInstance<SportsWrapperFragment>().single()
            // The page's redirect after the session dropped, as its web view client hands it on.
            assertTrue(sports.presenter!!.shouldOverrideUrlLoading("https://127.0.0.1/session_dropped?reason=timeout"))
            // The logout is asynchronous, so the test waits up to 10 seconds for it.
            assertTrue(host.runUntil(10_000) { !main.middleLayer.userService.userState.isLoggedIn })
        }
    }

    /**
     * After the activity is recreated, the restored page's web view must belong to the new
     * activity.
     */
    @Test
    fun theSportsPageKeptAcrossARotationIsTheNewScreensAndNotTheOldOnes() {
        // Same empty external-page key as in the session-drop test.
        val configs = configs("base.json") { json -> json.getAsJsonObject("Lobby_Common").add("webview_navbar:external_page", JsonObject()) }
        // Runs with the edited common config.
        LobbyHost(configs).use { host ->
            mainScreen(host)
            (host.activity as MainActivity).supportFragmentManager.beginTransaction().replace(R.id.content_layout, SportsWrapperFragment.create()).addToBackStack(null).commit()
            // Lets the sports page show.
            host.settle()
            // The activity before the rotation.
            val before = host.activity
            // recreate() destroys the top activity and builds a new one in its place.
            host.rotate()
            // Lets the restored fragment's view be built.
            host.settle()
            // Exactly one web view is in the new window.
            val page = LobbyHost.find(host.activity.window.decorView, WebView::class.java).single()
            // Unwraps ContextWrapper layers down to the first Activity; first() throws if the
            // chain ends without one.
            val context = generateSequence(page.context) { (it as? android.content.ContextWrapper)?.baseContext }.first { it is Activity }
            // The activity was replaced, and the page does not hold on to the old one.
            assertTrue(before !== host.activity && context === host.activity)
        }
    }

    /**
     * Replaces the main sections with a filter bar and a games grid, listed in that order.
     */
    @Test
    fun aGamesGridListsTheGamesAndItsBarFiltersAndSortsThem() {
        // LobbyContent reads "games_grid" as GamesGridSection, while "filters_bar" matches no case
        // and is read as a plain Section.
        val configs = configs("brands/demo/content.json") { json ->
            json.getAsJsonObject("Lobby_Layout_Content").add("sections", JsonParser.parseString("{\"order:sort\": [\"bar\", \"games\"], " +
                "\"bar\": {\"type\": \"filters_bar\", \"style_id\": \"filters_bar:bar\"}, \"games\": {\"type\": \"games_grid\", \"tile_id\": \"tile_game:game_tile_1\"}}"))
        }
        // Runs with only the bar and the grid.
        LobbyHost(configs).use { host ->
            mainScreen(host)
            // The titles in the order the content config lists them.
            val games = listOf("Book of Gold", "Fruit Blast", "Starfall", "Roulette", "Blackjack")
            // The last DialogFragment among the shown screens' child fragments, which is the
            // dialog opened by the latest tap.
            val dialog = { shownScreens(host).flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>().last().requireView() }
            // The grid keeps the config's order before any sorting.
            assertEquals(games, texts(host).filter { it in games })
            // Opens the sort dialog.
            tap(host, "Sort")
            // The sort option is searched for only inside the dialog, so a same-named text
            // elsewhere cannot match.
            tap(host, "Name Z-A", shown = false, root = dialog())
            // Z-A gives Starfall, Roulette, Fruit Blast, Book of Gold, Blackjack.
            assertEquals(games.sortedDescending(), texts(host).filter { it in games })
            // Opens the filter dialog.
            tap(host, "Filters")
            // The filter dialog offers both game types.
            assertTrue(LobbyHost.find(dialog(), TextView::class.java).map { it.text.toString() }.containsAll(listOf("Slots", "Table games")))
            // Selects the table games filter inside the dialog.
            tap(host, "Table games", shown = false, root = dialog())
            // Only the two table games are left, still in Z-A order, so the filter keeps the
            // earlier sort.
            assertEquals(listOf("Roulette", "Blackjack"), texts(host).filter { it in games })
        }
    }
}
