/*
 * Loads the shipped configs from a local ConfigServer into a preferences-backed repository through
 * the config manager, then checks the merged results. load() builds a fresh online loader and
 * cookies each call. The file cache is shared across calls, so once the server is closed a later
 * load can be served from the cache. The tests cover brand overrides, style references and
 * translations, including a German reload; the cache fallback; and how a maintenance URL decides
 * whether maintenance is on.
 */
package com.bralevo.middle.configmanager

import android.app.Application
import android.preference.PreferenceManager
import com.bralevo.configserver.ConfigServer
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.cookie.CookiesImpl
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.SharedPreferencesDataSource
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.frontend.multidomain.MultiDomainImpl
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.language.LanguageManagerIml
import com.bralevo.middle.maintenance.Maintenance
import com.bralevo.middle.maintenance.MaintenanceImpl
import com.bralevo.middle.model.config.lobby.OpenedCategorySection
import com.bralevo.middle.settings.SettingsImpl
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.utils.JsonMergerImpl
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Proxy

// The plain Application: the config manager is tried on its own, without the middle layer LobbyApplication wires.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigManagerTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * Serves the app's own assets/configs tree.
     */
    private val server = ConfigServer(File("src/main/assets/configs"))
    private val parser = ConfigJsonParser()
    private val repository = Repository(SharedPreferencesDataSource(PreferenceManager.getDefaultSharedPreferences(context), parser))
    private val settings = SettingsImpl(context, repository)
    private val languageManager = LanguageManagerIml(settings)
    /**
     * One cache named "config", kept across loads; the fallback test depends on it outliving the
     * server.
     */
    private val fileCache = FileCacheImpl(context, "config")
    /**
     * The games repository and analytics are proxies whose members all return null.
     */
    private val configManager = ConfigManager(repository, stub<GamesRepository>(), languageManager,
        MultiDomainImpl(context, repository, stub<Analytics>()), context, parser, JsonMergerImpl(), JsonReferencesProcessorImpl())

    @After
    fun close() = server.close()

    private fun load() {
        val cookies = CookiesImpl(context, repository, settings, stub<GetUrls>())
        val online = OnlineFilesLoaderImpl(fileCache, cookies, OkHttpClient()).apply { addInterceptor(FilesLoaderCachingInterceptor()) }
        // The entry point is the server's load.php, and blockingAwait makes load() return only
        // after the configs are in the repository.
        configManager.loadConfigs(context, FileLoaderImpl(online, CacheFilesLoaderImpl(fileCache)), server.url + "load.php", null)
            .blockingAwait()
    }

    @Test
    fun configsLoadFromTheServerIntoTheRepository() {
        load()
        // The brand's licensee name replaces the base one; the environment names the gateway.
        assertEquals("Demo", repository.licenseeSettings.licenseeName)
        assertEquals("8766", repository.licenseeEnvironmentConfig.port)
        // The alert style's "#parent" refers to the shared style, as the brand changed it.
        assertEquals("#0B3D2E", repository.commonStyles.requireConfigStyle("alert:alert_").getBackgroundColor())
        assertTrue(repository.content.getSections()[1] is OpenedCategorySection)
        // Translations: common ones, with the licensee's over them.
        assertEquals("OK", I18N["LOBBY_POPUP_OK"])
        assertEquals("Demo welcome bonus", I18N["PROMOTION_WELCOME"])
        // On a German device: the login's words, a filter tile's game type and the brand's category titles.
        RuntimeEnvironment.setQualifiers("de")
        load()
        assertEquals("Anmelden", I18N["LOBBY_LOGIN_SCREEN_TITLE"])
        assertEquals("Würfelspiele", I18N.get().getGameType("dice"))
        assertEquals("Tischspiele", I18N["table"])
    }

    @Test
    fun secondLoadFallsBackToTheCacheWhenTheServerIsDown() {
        load()
        // Closing the server makes the second load find no server, so its data comes only from the
        // cache the first load filled.
        server.close()
        load()
        assertEquals("Demo", repository.licenseeSettings.licenseeName)
        assertEquals("Demo welcome bonus", I18N["PROMOTION_WELCOME"])
    }

    @Test
    fun maintenanceUrlOfOneMeansNoMaintenance() {
        load()
        // The URL stub returns the given URL only when asked for UrlType.MAINTENANCE. For any
        // other URL type it returns null.
        fun maintenance(url: String) = MaintenanceImpl(stub { _, args -> Single.just(url).takeIf { args!![0] == UrlType.MAINTENANCE } },
            repository, languageManager, context)

        // A maintenance URL of "1" completes with no error value.
        assertNull(maintenance("1").checkIsMaintenanceHappening().blockingGet())
        // Any other URL comes back as a MaintenanceHappeningException that carries that URL as its
        // page.
        val error = maintenance("https://127.0.0.1/down").checkIsMaintenanceHappening().blockingGet()
        assertEquals("https://127.0.0.1/down", (error as Maintenance.MaintenanceHappeningException).pageUrl)
        // The page shown otherwise is the environment's, for the app's language.
        assertEquals("https://127.0.0.1/maintenance/en", maintenance("1").getDefaultPageUrl())
    }

    /**
     * By default every member of the proxied interface returns null.
     */
    private inline fun <reified T> stub(noinline answer: (String, Array<Any?>?) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args) } as T
}
