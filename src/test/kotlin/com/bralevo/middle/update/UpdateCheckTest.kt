/*
 * Builds UpdateManagerImpl on a repository and settings filled by loading the served asset
 * configs. The middle layer, URL service and lobby are reflection proxies. The URL service reads
 * the urls map at every call, so a test changes what the manager sees just by writing entries
 * between calls. The lobby proxy counts clearImagesCache calls. checkAppVersion is expected to
 * yield an UpdateAvailableException as its value when the served version is newer. blockingGet
 * gives null when the version is not newer or cannot be fetched.
 */
package com.bralevo.middle.update

import android.app.Application
import android.preference.PreferenceManager
import com.bralevo.configserver.ConfigServer
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.Lobby
import com.bralevo.middle.configmanager.CacheFilesLoaderImpl
import com.bralevo.middle.configmanager.ConfigJsonParser
import com.bralevo.middle.configmanager.ConfigManager
import com.bralevo.middle.configmanager.FileCacheImpl
import com.bralevo.middle.configmanager.FileLoaderImpl
import com.bralevo.middle.configmanager.JsonReferencesProcessorImpl
import com.bralevo.middle.configmanager.OnlineFilesLoaderImpl
import com.bralevo.middle.cookie.CookiesImpl
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.SharedPreferencesDataSource
import com.bralevo.middle.frontend.multidomain.MultiDomainImpl
import com.bralevo.middle.language.LanguageManagerIml
import com.bralevo.middle.lobby.model.AboutInfo
import com.bralevo.middle.settings.SettingsImpl
import com.bralevo.unified.commons.UrlType
import com.bralevo.utils.JsonMergerImpl
import io.reactivex.Single
import okhttp3.OkHttpClient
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

/**
 * The app's update checks as MiddleLayer wires UpdateManagerImpl, the config loaded from the config
 * server stand-in, the licensee's URLs as the URL service gives them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateCheckTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    private val repository = Repository(SharedPreferencesDataSource(PreferenceManager.getDefaultSharedPreferences(context), ConfigJsonParser()))
    private val settings = SettingsImpl(context, repository)
    /**
     * Keyed by the first argument of each GetUrls call; an absent key turns into an error Single.
     */
    private val urls = HashMap<UrlType, String>()
    /**
     * Increased only by the lobby proxy when clearImagesCache is called.
     */
    private var imagesCleared = 0

    init {
        ConfigServer(File("src/main/assets/configs")).use { server ->
            val fileCache = FileCacheImpl(context, "config")
            val online = OnlineFilesLoaderImpl(fileCache, CookiesImpl(context, repository, settings, stub()), OkHttpClient())
            ConfigManager(repository, stub(), LanguageManagerIml(settings), MultiDomainImpl(context, repository, stub()), context,
                ConfigJsonParser(), JsonMergerImpl(), JsonReferencesProcessorImpl())
                .loadConfigs(context, FileLoaderImpl(online, CacheFilesLoaderImpl(fileCache)), server.url + "load.php", null)
                .blockingAwait()
        }
        // The first argument equals the served 1.2 of the no-update case below.
        repository.aboutInfo = AboutInfo("1.2", 12, "", "", emptyMap())
    }

    /**
     * Declared after the init block, so the manager is created only once the config is loaded and
     * aboutInfo is set.
     */
    private val updateManager = UpdateManagerImpl(context, stub<IMiddleLayer> { name, _ ->
        when (name) {
            "getSettings" -> settings
            "getRepository" -> repository
            "getGetUrls" -> stub<com.bralevo.middle.geturls.GetUrls> { _, args ->
                urls[args!![0]]?.let { Single.just(it) } ?: Single.error<String>(IllegalStateException("no URL"))
            }
            else -> null
        }
    }, stub<Lobby> { name, _ -> if (name == "clearImagesCache") imagesCleared++; null })

    @Test
    fun newerVersionOnTheServerReportsAnUpdate() {
        // 1.10 must count as newer than 1.2, which holds only if the parts compare as numbers (10
        // > 2) and not as text.
        urls[UrlType.VERSION] = "1.10"
        assertTrue(updateManager.checkAppVersion().blockingGet() is UpdateManager.UpdateAvailableException)
        urls[UrlType.VERSION] = "1.2"
        assertNull(updateManager.checkAppVersion().blockingGet())
        // A version the URLs can't give is no reason to stop the app.
        urls.clear()
        // With the map empty the version URL fails, and the check must still complete with null.
        assertNull(updateManager.checkAppVersion().blockingGet())
    }

    @Test
    fun imagesCacheIsClearedOncePerClearCacheDate() {
        // Three checks with two distinct values: the first clears, the repeat of the same value
        // must not, and the new value clears again, giving 2.
        urls[UrlType.CLEAR_CACHE_DATE] = "2026-12-01"
        updateManager.checkImagesCache().blockingAwait()
        updateManager.checkImagesCache().blockingAwait()
        urls[UrlType.CLEAR_CACHE_DATE] = "2026-12-12"
        updateManager.checkImagesCache().blockingAwait()
        assertEquals(2, imagesCleared)
    }

    /**
     * The answer sees the method name and its arguments, which are null for a method without
     * parameters.
     */
    private inline fun <reified T> stub(noinline answer: (String, Array<Any?>?) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args) } as T
}
