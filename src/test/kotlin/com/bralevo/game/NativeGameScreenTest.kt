package com.bralevo.game

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralevo.game.download.GameDownloadInfo
import com.bralevo.game.download.GameDownloadInfoProvider
import com.bralevo.game.download.GameState
import com.bralevo.gameplatform.R
import com.bralevo.gameplatform.dynamicload.ModuleResource
import com.bralevo.jmnode.JMHelper
import com.bralevo.nativeclient.view.ClockWidget
import com.bralevo.ngm.games.common4.slot.project.SlotGame
import com.bralevo.ngm.games.common4.slot.ui.DefaultUI
import com.bralevo.ngm.games.common4.slot.ui.controller.LinesController
import com.bralevo.ngm.games.common4.slot.ui.stage.SlotMainScene
import com.bralevo.ngm.games.server.SlotServer
import com.bralevo.ngm.uicore.project.Stage
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.game.loadingscreen.ngm.WhiteLabelLoadingScreenView
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.Random

/**
 * A native slot game launched from the lobby by its id: the game screen puts its parts around the
 * game (menu bar, clock, loading screen, quick switch, in-game menu) and joins them to the game.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NativeGameScreenTest {

    /**
     * The copied configs live in a folder deleted after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The file is parsed, changed in place and written back whole.
     */
    private fun edit(file: File, change: (JsonObject) -> Unit) =
        file.writeText(GsonBuilder().create().toJson(JsonParser.parseString(file.readText()).asJsonObject.also(change)))

    /**
     * Gold Rush, a native game of the lobby (the example's game, or the one of [game] running [modules]),
     * installed and launched by id (after what [before] does in the lobby); the gateway's game server plays its spins.
     */
    private fun goldRushLaunched(before: (LobbyHost, MainActivity) -> Unit = { _, _ -> }, game: File = File("stubs/com/bralevo/ngm/example"),
                                 modules: String = "\"com.bralevo.ngm.games.common4.slot.SlotGameModule\"", realMode: Boolean = false,
                                 regulation: String = "DK", block: (LobbyHost, MultipleGamesActivity) -> Unit) {
        // Edits go to a copy, so the shipped configs are never changed.
        val configs = folder.newFolder("configs").also { File("src/main/assets/configs").copyRecursively(it) }
        // A licensee with the quick switch, and the [regulation] (the Danish one, whose in-game panel shows the clock).
        edit(File(configs, "base.json")) {
            it.addProperty("regulation_type", regulation)
            // The regulation gets its own entry under "regulations", keyed by its code.
            it.getAsJsonObject("regulations").add(regulation, JsonParser.parseString("""{"type": "$regulation", "Game_Regulation_Responses": {}}"""))
            it.getAsJsonObject("Licensee_Settings").apply {
                addProperty("quick_game_switching_enabled", true)
                add("status_bar", JsonParser.parseString("""{"regulation_panel_enabled": true}"""))
            }
        }
        edit(File(configs, "brands/demo/content.json")) {
            it.getAsJsonObject("Game_Content").getAsJsonArray("games").add(JsonParser.parseString(
                """{"game_id": "goldrush", "engine_type": 2, "game_type": "slot", "game_technology": "ngm", "title": "Gold Rush"}"""))
        }
        LobbyHost(configs).use { host ->
            assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
            // Its package's files: the framework's modules, the game's config, layout and animations, its English texts.
            ModuleResource.getGameDir(2, "goldrush").apply {
                mkdirs()
                resolve("config.json").writeText("""{"game_code": "goldrush", "modules": [$modules]}""")
                resolve("en.json").writeText("{}")
                // copyTo without overwrite throws if the file exists, so [game] must hold no
                // config.json or en.json of its own.
                game.listFiles()!!.filter { it.extension == "json" }.forEach { it.copyTo(resolve(it.name)) }
            }
            // The gateway's slot server is given the game's slot.json to play its spins.
            host.gateway.slots.addGame(JMHelper.asObject(JMHelper.parse(File(game, "slot.json").readText())))
            // The files above are placed by hand; this record marks the game installed.
            GameDownloadInfoProvider.saveGameDownloadInfo(GameDownloadInfo("goldrush", GameState.Installed, 100, "2"))
            val main = host.activity as MainActivity
            // [before] runs in the lobby before the launch, for example a login.
            before(host, main)
            main.runGame(LaunchGameParams("goldrush", isRealMode = realMode))
            // The game id is checked, because another game's activity may already be open, as
            // after [before] in the quick switch test.
            assertTrue(host.runUntil(10_000) { it is MultipleGamesActivity && it.intent.getStringExtra(MultipleGamesActivity.EXTRA_GAME_ID) == "goldrush" })
            block(host, host.activity as MultipleGamesActivity)
        }
    }

    @Test
    fun theGameScreenShowsItsMenuBarClockAndTheLoadingScreenUntilTheGameRuns() = goldRushLaunched { host, activity ->
        val root = activity.window.decorView
        // The menu bar: playing for fun with the fun balance.
        assertEquals("Playing for fun", root.findViewById<TextView>(R.id.playingForFunLabel).text.toString())
        // The fun balance is formatted by the lobby's own formatter, so the check doesn't depend
        // on a currency format.
        assertEquals(activity.lobby.formatMoney(100000), root.findViewById<TextView>(R.id.balance).text.toString())
        // The clock as the config's panel style shows it.
        assertTrue(LobbyHost.find(root, ClockWidget::class.java).single().findViewById<View>(com.bralevo.unified.R.id.time_group).isShown)
        // The lobby's loading screen goes once the engine runs the game's main scene.
        val loading = LobbyHost.find(root, WhiteLabelLoadingScreenView::class.java).single()
        assertTrue(host.runUntil(5_000) { !loading.isShown && Stage.getScene() is SlotMainScene<*> })
    }

    @Test
    fun aLoggedInPlayersSessionTimerCountsFromTheLogin() = goldRushLaunched({ host, main ->
        main.middleLayer.userService.login("demo", "demo1234", emptyMap())
        assertTrue(host.runUntil(15_000) { main.middleLayer.userService.userState.isLoggedIn })
    }, realMode = true) { host, activity ->
        val timer = LobbyHost.find(activity.window.decorView, ClockWidget::class.java).single().findViewById<TextView>(com.bralevo.unified.R.id.timer_textview)
        assertTrue(host.runUntil(10_000) { timer.isShown && timer.text.isNotEmpty() })
        // The timer counts from the login only seconds ago, so it starts "00:0". Its text is the
        // failure message.
        assertTrue(timer.text.toString(), timer.text.startsWith("00:0"))
    }

    @Test
    fun aLoggedInPlayersRealGameUnderTheSlovakRegulationShowsTheRegulationButtonOnce() {
        val unhandled = ArrayList<Throwable>()
        // Rx errors are collected, so one that reaches no subscriber fails the test below. The
        // handler is reset in finally, so other tests get the default.
        RxJavaPlugins.setErrorHandler { unhandled += it }
        try {
            goldRushLaunched({ host, main ->
                main.middleLayer.userService.login("demo", "demo1234", emptyMap())
                assertTrue(host.runUntil(15_000) { main.middleLayer.userService.userState.isLoggedIn })
            }, realMode = true, regulation = "SK") { host, activity ->
                // The game runs, its menu bar holding the Slovak regulation's button once; nothing failed on the way.
                assertTrue(host.runUntil(5_000) { Stage.getScene() is SlotMainScene<*> } && !activity.isFinishing)
                val buttons = activity.window.decorView.findViewById<ViewGroup>(R.id.regulationButtonContainer)
                // The regulation's button is added once, not once per show.
                assertEquals(1, buttons.childCount)
                assertTrue((buttons.getChildAt(0) as TextView).run { text.toString() == "SK" && isShown })
                assertEquals(emptyList<Throwable>(), unhandled)
            }
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun theGameScreenOffersTheGamePlayedBeforeAndItsMenuGoesBackToTheLobby() = goldRushLaunched({ host, main ->
        main.runGame(LaunchGameParams("bookofgold"))
        // Book of Gold is played first, so it becomes the game played before.
        assertTrue(host.runUntil(10_000) { it is MultipleGamesActivity })
        // The second game once the launch timeout is over (a launch within 3 s of the last is dropped).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }) { host, activity ->
        val root = activity.window.decorView
        // The quick switch offers Book of Gold, played before, as the next game.
        val next = root.findViewById<TextView>(com.bralevo.unified.R.id.next_game_text)
        assertTrue(host.runUntil(5_000) { next.isShown })
        assertEquals("Swipe to Book of Gold", next.text.toString())
        // A round keeps the game busy: the switch is hidden until it ends.
        ((Stage.getScene() as SlotMainScene<*>).ui as DefaultUI).buttons.getButton(DefaultUI.SPIN_BUTTON).click()
        // The switch hides when the spin starts and comes back within 20 s, once the round is
        // over.
        assertTrue(host.runUntil(5_000) { !next.isShown })
        assertTrue(host.runUntil(20_000) { next.isShown })

        // The menu button opens the in-game menu with the shipped config's items; back closes it, Lobby closes the game.
        val menuShown = { LobbyHost.find(root, TextView::class.java).any { it.text.toString() == "Game history" && it.isShown } }
        root.findViewById<View>(R.id.menuButtonContainer).performClick()
        host.settle(500)
        assertTrue(menuShown())
        // Back closes the menu, not the game.
        activity.onBackPressed()
        host.settle(500)
        assertTrue(!menuShown() && !activity.isFinishing)
        root.findViewById<View>(R.id.menuButtonContainer).performClick()
        host.settle(500)
        val home = LobbyHost.find(root, TextView::class.java).single { it.text.toString() == "Lobby" && it.isShown }
        // The "Lobby" text may not take clicks itself, so the click goes to its nearest ancestor
        // with a click listener.
        generateSequence(home as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertTrue(host.runUntil(5_000) { activity.isFinishing })
    }

    @Test
    fun aUacuGamePlaysItsWinningRoundAndAPlainGameAfterItRunsOnTheSlotParts() = goldRushLaunched(game = File("src/test/resources/games/uacu"),
        modules = "\"com.bralevo.ngm.games.common4.slot.SlotGameModule\", \"com.bralevo.ngm.games.common4.uacu.UACUModule\"") { host, activity ->
        assertTrue(host.runUntil(5_000) { Stage.getScene() is SlotMainScene<*> })
        // the server's draw with seed 42 wins 88 on the UACU game's lines; the round ends with its win shown
        SlotServer.setRandom(Random(42))
        ((Stage.getScene() as SlotMainScene<*>).ui as DefaultUI).buttons.getButton(DefaultUI.SPIN_BUTTON).click()
        // The test first waits for the round to start, so the idle wait below can't pass before
        // the round has begun.
        assertTrue(host.runUntil(5_000) { activity.gameContextProvider.gameContext.isBusy })
        assertTrue(host.runUntil(20_000) { !activity.gameContextProvider.gameContext.isBusy })
        assertEquals(88L, SlotGame.engine().spinResult.totalWin)

        // closed, its package replaced by the plain example game (the slot module only) and launched again:
        // it opens on the slot layer's own lines controller, not the UACU game's
        val uacu = Stage.getScene()
        activity.finish()
        assertTrue(host.runUntil(5_000) { it is MainActivity })
        ModuleResource.getGameDir(2, "goldrush").apply {
            resolve("config.json").writeText("""{"game_code": "goldrush", "modules": ["com.bralevo.ngm.games.common4.slot.SlotGameModule"]}""")
            // Overwriting replaces only files of the same name. animations.json is deleted
            // outright.
            resolve("animations.json").delete()
            File("stubs/com/bralevo/ngm/example").listFiles()!!.filter { it.extension == "json" }.forEach { it.copyTo(resolve(it.name), true) }
        }
        // Three seconds pass, so the relaunch is not dropped by the launch timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        (host.activity as MainActivity).runGame(LaunchGameParams("goldrush"))
        // A new activity and a new scene, not the closed game's.
        assertTrue(host.runUntil(10_000) { it is MultipleGamesActivity && it !== activity && Stage.getScene() !== uacu })
        // Compared by exact class, so a subclass of LinesController would fail the check.
        assertEquals(LinesController::class.java, ((Stage.getScene() as SlotMainScene<*>).ui as DefaultUI).linesController.javaClass)
    }
}
