/*
 * Runs GameLayer under Robolectric against two loopback servers. One serves the app's asset
 * configs while they load, and the other serves a temporary folder of zipped packages at
 * games/ngm/2/<id>.zip. After loading, the repository is pointed at the package server and given a
 * content config for two ngm games at games version "2", and only then is the game layer
 * initialised. Tests start downloads, cancellations, removals and launches, then poll with await,
 * which drains the main looper between checks so that work posted there is handled. The lobby is a
 * dynamic proxy that returns defaults.
 */
package com.bralevo.game

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.bralevo.configserver.ConfigServer
import com.bralevo.game.download.GameDownloadInfo
import com.bralevo.game.download.GameDownloadInfoProvider
import com.bralevo.game.download.GameState
import com.bralevo.gameplatform.dynamicload.ModuleResource
import com.bralevo.middle.Lobby
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.configmanager.ConfigJsonParser
import com.bralevo.middle.configmanager.ConfigManager
import com.bralevo.middle.configmanager.JsonReferencesProcessorImpl
import com.bralevo.middle.model.config.GameContentConfig
import com.bralevo.utils.JsonMergerImpl
import com.bralevo.unified.commons.game.LaunchGameParams
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random

/**
 * Native games through the game layer as the middle layer builds it: packages come from the games'
 * resources server (a folder served on loopback) at the version the config gives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameLayerTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * A fresh temporary folder for each test instance holds the packages.
     */
    private val cdn = Files.createTempDirectory("cdn").toFile()
    /**
     * Stays open for the whole test and is closed after it by close().
     */
    private val packages = ConfigServer(cdn)
    /**
     * Built before MiddleLayer.create, which is given it.
     */
    private val lobby = stub(Lobby::class.java)
    private val middleLayer = MiddleLayer.create(context, lobby)
    private val gameLayer = middleLayer.gameLayer

    init {
        // Each package is a zip with one entry, en.json, containing {}; the ngm folder and version
        // 2 in the path match the content config set below.
        listOf("goldrush", "fruits").forEach { zip(File(cdn, "games/ngm/2/$it.zip"), "en.json") }
        // This server is used only while the configs load, and use closes it once blockingAwait
        // has returned.
        ConfigServer(File("src/main/assets/configs")).use { server ->
            middleLayer.run {
                ConfigManager(repository, gamesRepository, languageManager, multiDomain, context, ConfigJsonParser(), JsonMergerImpl(), JsonReferencesProcessorImpl())
                    .loadConfigs(context, fileLoader, server.url + "load.php", null).blockingAwait()
            }
        }
        middleLayer.repository.configs.apply {
            // Points the games' package paths at the second server.
            licenseeEnvironmentConfig.gamesCdnPath = packages.url + "games"
            gameContent = Gson().fromJson("""{"games": [
                {"game_id": "goldrush", "engine_type": 2, "game_technology": "ngm"}, {"game_id": "fruits", "engine_type": 2, "game_technology": "ngm"}],
                "game_technologies_settings": {"ngm": {"android": {"games_version": "2", "game_resources_folder": "ngm"}}}}""", GameContentConfig::class.java)
            // The games repository gets the same content config as the repository.
            middleLayer.gamesRepository.setGameContentConfig(gameContent)
        }
        // as InitServicesAction starts it once the configs are in
        gameLayer.init(middleLayer, lobby)
    }

    @After
    fun close() = packages.close()

    @Test
    fun downloadReachesInstalledWithProgressAndASecondOverTheLimitIsRefused() {
        val goldrush = middleLayer.gamesRepository.getGame("goldrush", true)!!
        // test() subscribes and records every progress value.
        val progress = gameLayer.getGameDownloadProgressObservable(goldrush).test()
        val errors = gameLayer.gameDownloadErrorsObservable.test()
        // A limit of 1 makes fruits go over it once goldrush is installed.
        middleLayer.settings.gameLimit = 1

        gameLayer.downloadGame(goldrush)
        await { gameLayer.getGameState(goldrush) == GameState.Installed }
        assertEquals(100, progress.values().last().progress)
        // The package's entry has been unpacked into the game's folder.
        assertTrue(File(ModuleResource.getGameDir(2, "goldrush"), "en.json").isFile)
        // The size of the package is kept as the server tells it.
        await { gameLayer.getDownloadedGameSize(goldrush).blockingGet() == File(cdn, "games/ngm/2/goldrush.zip").length() }

        gameLayer.downloadGame(middleLayer.gamesRepository.getGame("fruits", true)!!)
        // The refused download is reported on the errors observable, not thrown.
        await { errors.valueCount() == 1 }
        assertTrue(errors.values()[0] is GameLayer.GameLimitReachedException)
    }

    @Test
    fun anInstalledGameRemovedIsNotInstalledAndItsFolderIsGone() {
        val goldrush = middleLayer.gamesRepository.getGame("goldrush", true)!!
        gameLayer.downloadGame(goldrush)
        await { gameLayer.getGameState(goldrush) == GameState.Installed }

        gameLayer.removeGame(goldrush)
        await { gameLayer.getGameState(goldrush) == GameState.NotInstalled }
        // Removal also deletes the game's folder.
        assertFalse(ModuleResource.getGameDir(2, "goldrush").exists())
    }

    @Test
    fun aDownloadCancelledInProgressEndsNotInstalled() {
        // Replaces fruits' package with 48 shl 20, or 50,331,648, bytes stored uncompressed at
        // level 0, so the download lasts long enough to cancel; the seed makes the bytes the same
        // on every run.
        ZipOutputStream(File(cdn, "games/ngm/2/fruits.zip").outputStream()).use {
            it.setLevel(0); it.putNextEntry(ZipEntry("big.bin")); it.write(Random(1).nextBytes(48 shl 20))
        }
        val fruits = middleLayer.gamesRepository.getGame("fruits", true)!!
        val goldrush = middleLayer.gamesRepository.getGame("goldrush", true)!!
        val progress = gameLayer.getGameDownloadProgressObservable(fruits).test()

        gameLayer.downloadGame(fruits)
        // Waiting for a first progress value makes the cancel land while the download is running.
        await { progress.valueCount() > 0 }
        gameLayer.cancelDownload(fruits)
        // the one download thread takes the next download only once the cancelled one has stopped
        gameLayer.downloadGame(goldrush)
        await { gameLayer.getGameState(goldrush) == GameState.Installed }
        assertEquals(GameState.NotInstalled, gameLayer.getGameState(fruits))
        assertFalse(ModuleResource.getGameDir(2, "fruits").exists())
    }

    @Test
    fun launchingAGameOfAnOlderVersionUpdatesItInsteadOfStartingIt() {
        // Fakes an installed goldrush at version "1", while the config asks for "2".
        ModuleResource.getGameDir(2, "goldrush").apply { mkdirs() }.resolve("en.json").writeText("{}")
        GameDownloadInfoProvider.saveGameDownloadInfo(GameDownloadInfo("goldrush", GameState.Installed, 100, "1"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        gameLayer.startGame(activity, LaunchGameParams("goldrush"))
        // The recorded version turning to "2" shows the launch downloaded the newer package.
        await { GameDownloadInfoProvider.getGameDownloadInfo("goldrush")?.gameVersion == "2" }
        // No activity was started, so the game itself was not opened.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun await(done: () -> Boolean) {
        // Gives up after 10 s; check then throws IllegalStateException with the message timed out.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Runs the tasks queued on the main looper, and the short sleep lets background
            // threads move on between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun zip(file: File, entry: String) {
        file.parentFile.mkdirs()
        // Writes a single entry whose content is {}.
        ZipOutputStream(file.outputStream()).use { it.putNextEntry(ZipEntry(entry)); it.write("{}".toByteArray()) }
    }

    /**
     * The app's screens as the middle layer reaches them: each of the app's interfaces asked for is another stub.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> stub(type: Class<T>): T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        when (method.returnType) {
            // Primitive return types get false or 0, because a proxy returning null for a
            // primitive throws NullPointerException. Interfaces from com.bralevo get a nested
            // stub, and everything else gets null.
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            else -> if (method.returnType.isInterface && method.returnType.name.startsWith("com.bralevo")) stub(method.returnType) else null
        }
    } as T
}
