package com.bralevo.game

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bralevo.gameplatform.context.ResponseCallback
import com.bralevo.jmnode.JMHelper
import com.bralevo.ngm.games.common4.slot.project.SlotGame
import com.bralevo.ngm.games.common4.slot.ui.DefaultUI
import com.bralevo.ngm.games.common4.slot.ui.stage.SlotMainScene
import com.bralevo.ngm.games.server.SlotServer
import com.bralevo.ngm.uicore.project.Stage
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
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
import java.io.File
import java.time.Duration
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A native slot game of the lobby (the framework's example game as a package on the config server),
 * downloaded from its game details and launched: the engine entry the app sets starts it in the game
 * screen, and a spin is played by the server through the gateway, which keeps the balance (a spin for
 * fun leaves it alone).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NativeSlotGameTest {

    /**
     * A fresh folder for each test, so the configs copied into it can be edited without touching
     * the app's assets.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Relative to the working directory the tests run in, as are the assets copied below.
     */
    private val example = File("stubs/com/bralevo/ngm/example")

    /**
     * Parses the file as one JSON object, lets change edit it in place, and writes it back as
     * compact JSON.
     */
    private fun edit(file: File, change: (JsonObject) -> Unit) =
        file.writeText(GsonBuilder().create().toJson(JsonParser.parseString(file.readText()).asJsonObject.also(change)))

    @Test
    fun aDownloadedSlotGamePlaysASpinAndTheBalanceFollowsTheBetAndWin() {
        // A copy of the shipped configs, so the brand's content can gain the test game without
        // changing src/main/assets.
        val configs = folder.newFolder("configs").also { File("src/main/assets/configs").copyRecursively(it) }
        // The game is added both to the first category's ids and to the games list; its
        // engine_type 2 and technology ngm match the package path games/ngm/2 below.
        edit(File(configs, "brands/demo/content.json")) {
            val content = it.getAsJsonObject("Game_Content")
            content.getAsJsonArray("categories")[0].asJsonObject.getAsJsonArray("games").add("fruits5")
            content.getAsJsonArray("games").add(JsonParser.parseString(
                """{"game_id": "fruits5", "engine_type": 2, "game_type": "slot", "game_technology": "ngm", "title": "Fruits 5"}"""))
        }
        // The package, on the brand's games CDN: its modules, the game config and layout of the example, its English texts.
        ZipOutputStream(File(configs, "brands/demo/games/ngm/2/fruits5.zip").apply { parentFile.mkdirs() }.outputStream()).use { zip ->
            val files = mapOf("config.json" to """{"game_code": "fruits5", "modules": ["com.bralevo.ngm.games.common4.slot.SlotGameModule"]}""",
                "en.json" to "{}", "slot.json" to File(example, "slot.json").readText(), "main-scene.json" to File(example, "main-scene.json").readText())
            // Each entry is opened before its bytes are written; use closes the zip after the last
            // one.
            files.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
        }
        // the server's draw with seed 42 stops on [10, 3, 8, 4, 10]: 88 cents won for a bet of 10
        SlotServer.setRandom(Random(42))
        // The host is closed when the block ends, pass or fail.
        LobbyHost(configs).use { host ->
            host.gateway.slots.addGame(JMHelper.asObject(JMHelper.parse(File(example, "slot.json").readText())))
            // Only once the lobby's main screen is up are the activity and its login reachable.
            assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
            val main = host.activity as MainActivity
            main.showLogin()
            // Gives the login popup time to attach, so findFragmentById finds its fragment.
            host.settle(500)
            val login = main.supportFragmentManager.findFragmentById(R.id.popup_content_layout)!!.requireView()
            login.findViewById<EditText>(R.id.username_field).setText("demo")
            login.findViewById<EditText>(R.id.password_field).setText("demo1234")
            login.findViewById<View>(R.id.login_btn).performClick()
            // The player's starting balance of 500 shows in the lobby header once the login goes
            // through.
            assertTrue(host.runUntil(15_000) { main.findViewById<TextView>(R.id.balance).run { isShown && text.contains("500") } })

            // a game not installed opens its details over the lobby
            main.runGame(LaunchGameParams("fruits5", isRealMode = true))
            // The download button exists only once the details screen is shown.
            assertTrue(host.runUntil(10_000) { it.findViewById<View>(R.id.download_btn) != null })
            host.activity.findViewById<View>(R.id.download_btn).performClick()
            // The real-play button is shown only after the package has downloaded.
            assertTrue(host.runUntil(15_000) { it.findViewById<View>(R.id.play_real_btn)?.isShown == true })
            // the shipped demo mode offers fun play next to it
            assertTrue(host.runUntil(5_000) { it.findViewById<TextView>(R.id.play_demo_btn).run { isShown && text.toString() == "Play for fun" } })
            // a launch within 3 s of the last is dropped
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            host.activity.findViewById<View>(R.id.play_real_btn).performClick()
            // The real-money launch replaces the lobby with the game activity.
            assertTrue(host.runUntil(10_000) { it is MultipleGamesActivity })
            // the game's menu bar shows the balance as the game opens
            assertTrue(host.runUntil(5_000) { it.findViewById<TextView>(com.bralevo.gameplatform.R.id.balance).text.contains("500") })

            // The game's own scene is loaded after the activity opens, so the UI is read only once
            // it is a SlotMainScene.
            assertTrue(host.runUntil(10_000) { Stage.getScene() is SlotMainScene<*> })
            val ui = (Stage.getScene() as SlotMainScene<*>).ui as DefaultUI
            ui.buttons.getButton(DefaultUI.SPIN_BUTTON).click()
            // spinResult stays null until the server's answer arrives.
            assertTrue(host.runUntil(20_000) { SlotGame.engine().spinResult != null })
            assertEquals(listOf(10, 3, 8, 4, 10), SlotGame.engine().spinResult.reelStops)
            // Wins are in cents: 88 is 0.88 in the header.
            assertEquals(88L, SlotGame.engine().spinResult.totalWin)
            // back in the lobby, the header shows 500 - 0.10 + 0.88
            (host.activity as MultipleGamesActivity).goToLobby()
            // 500 - 0.10 + 0.88 = 500.78; the regex accepts a dot or a comma, whichever separator
            // the currency format uses.
            assertTrue(host.runUntil(10_000) { it === main && main.findViewById<TextView>(R.id.balance).run { isShown && text.contains(Regex("500[.,]78")) } })

            // started again, for fun: the game screen hears the Spin's round end once, and the player's money stays as it was
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // The same game in fun mode; the 3 s idle just above keeps this launch from being
            // dropped.
            main.runGame(LaunchGameParams("fruits5", isRealMode = false))
            assertTrue(host.runUntil(10_000) { it is MultipleGamesActivity && Stage.getScene() is SlotMainScene<*> })
            // Counts the platform's SpinAnimationStopped events for this one spin.
            var roundsEnded = 0
            (host.activity as MultipleGamesActivity).componentProvider!!.gameContext.gameMessengerProvider.platformRequestHandler
                ?.addHandler("SpinAnimationStopped", object : ResponseCallback { override fun onEvent(message: String) { roundsEnded++ } })
            ((Stage.getScene() as SlotMainScene<*>).ui as DefaultUI).buttons.getButton(DefaultUI.SPIN_BUTTON).click()
            assertTrue(host.runUntil(20_000) { roundsEnded > 0 })
            // Lets any second event arrive before asserting there was exactly one.
            host.settle(1_000)
            assertEquals(1, roundsEnded)
            (host.activity as MultipleGamesActivity).goToLobby()
            assertTrue(host.runUntil(10_000) { it === main })
            host.settle(1_000)
            // Still 500.78: the fun spin's bet and win leave the real balance alone.
            assertTrue(main.findViewById<TextView>(R.id.balance).run { isShown && text.contains(Regex("500[.,]78")) })
        }
    }
}
