/*
 * Builds the same collaborators MiddleLayer would, each from those declared before it. It loads
 * the configs over HTTP from the served asset files and connects the network to a local gateway.
 * Then it asks GetUrlsImpl for a cashier URL and checks the template after substitution.
 * Properties and the init block run in declaration order, so everything above exists before the
 * config load and the connect. The middle layer and user service are reflection proxies that
 * answer only the getters GetUrlsImpl and UrlTemplateImpl reach in this path.
 */
package com.bralevo.middle.geturls

import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import com.bralevo.configserver.ConfigServer
import com.bralevo.gateway.GatewayServer
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.analytics.Analytics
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
import com.bralevo.middle.network.NetworkImpl
import com.bralevo.middle.settings.SettingsImpl
import com.bralevo.middle.ums.UmsService
import com.bralevo.middle.urltemplate.UrlTemplateImpl
import com.bralevo.middle.userservice.UserService
import com.bralevo.nativeclient.prefs.MultiProcessPrefsDB
import com.bralevo.unified.commons.UrlType
import com.bralevo.utils.JsonMergerImpl
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Proxy

/**
 * A page URL as MiddleLayer wires GetUrlsImpl and UrlTemplateImpl, with the config from the config
 * server stand-in and the URL from the gateway stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageUrlTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    private val gateway = GatewayServer()
    private val repository = Repository(SharedPreferencesDataSource(PreferenceManager.getDefaultSharedPreferences(context), ConfigJsonParser()))
    private val settings = SettingsImpl(context, repository)
    private val languageManager = LanguageManagerIml(settings)
    /**
     * Every call on this proxy returns null.
     */
    private val analytics = stub<Analytics>()
    private val network = NetworkImpl(repository, languageManager, context, analytics)
    private val multiDomain = MultiDomainImpl(context, repository, analytics)

    init {
        // The config server is open only while loading; what it served stays in repository and the
        // file cache afterwards.
        ConfigServer(File("src/main/assets/configs")).use { server ->
            val fileCache = FileCacheImpl(context, "config")
            val online = OnlineFilesLoaderImpl(fileCache, CookiesImpl(context, repository, settings, stub()), OkHttpClient())
            ConfigManager(repository, stub(), languageManager, multiDomain, context, ConfigJsonParser(), JsonMergerImpl(), JsonReferencesProcessorImpl())
                .loadConfigs(context, FileLoaderImpl(online, CacheFilesLoaderImpl(fileCache)), server.url + "load.php", null)
                .blockingAwait()
        }
        // Connecting comes after the config load, and blockingAwait makes each test start with a
        // live connection to the gateway's port on 127.0.0.1.
        network.connect(context, gateway.port.toString(), "127.0.0.1", false).blockingAwait()
    }

    @After
    fun close() {
        // The connector is disconnected before the gateway closes its port.
        network.networkManager.connector.disconnect()
        gateway.close()
    }

    @Test
    fun pageUrlComesWithItsPlaceholdersFilledAndTheQueryAdded() {
        gateway.urls["deposit"] = "https://127.0.0.1/{casino}/cashier?lang=[lang]&token=[temptoken]"
        // Only getHtmlTempToken has an answer, T1; every other method returns null.
        val userService = stub<UserService> { if (it == "getHtmlTempToken") Single.just("T1") else null }
        // The map lookup returns null for any getter not listed.
        val middleLayer = stub<IMiddleLayer> {
            mapOf("getRepository" to repository, "getLanguageManager" to languageManager, "getUserService" to userService)[it]
        }
        // A new GetUrlsImpl is built per test around the shared network, repository and settings.
        val getUrls = GetUrlsImpl(network, UmsService(network, repository, settings), repository, UrlTemplateImpl(context, middleLayer),
            multiDomain, UrlIdParameterStoreImpl(repository), MultiProcessPrefsDB(context), settings)

        // "cashier" is the config's name for the gateway's "deposit"; the HTML game's token slot
        // is asked for as the html token.
        val url = getUrls.getUrl(UrlType.CASHIER.id(), mapOf("source" to "menu"), mapOf("temptoken" to "{htmltoken}")).test()
        // Polls up to 200 times, idling Robolectric's main looper and sleeping 25 ms each time,
        // about 5 seconds in all. It stops as soon as the test observer holds a value or an error.
        var tries = 0
        while (url.valueCount() + url.errorCount() == 0 && tries++ < 200) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        // Trace: {casino} becomes democasino from the loaded config and [lang] becomes en.
        // [temptoken] is mapped to {htmltoken}, which resolves through getHtmlTempToken to T1. The
        // extra query source=menu is appended after the template's own query.
        url.assertValue("https://127.0.0.1/democasino/cashier?lang=en&token=T1&source=menu")
    }

    /**
     * The proxy answers each call by method name only; a null answer for a method with a primitive
     * return type would make the call throw NullPointerException.
     */
    private inline fun <reified T> stub(noinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T
}
