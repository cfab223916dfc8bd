/*
 * Opens the multiple-games screen once per HTML integration type and checks the round trip of
 * messages between the game page and the app. The lobby proxy answers the platform's lobby calls
 * from the mutable game field, so open() must set that field before it initialises the platform
 * and builds the activity. open() returns the shadow of the game fragment's WebView. post() hands
 * a JSON message to the page's windowPost interface and drains the main looper, after which the
 * test reads the URL last loaded and the JavaScript last evaluated. The pages server is closed
 * after each test.
 */
package com.bralevo.unified.html

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.bralevo.configserver.ConfigServer
import com.bralevo.game.GamePreferencesImpl
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.game.user.UserGameService
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameInfo.IntegrationType
import com.bralevo.unified.commons.model.GameTechnologySetting
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.commons.model.UserInfo
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.bralevo.unified.multiple.MultipleGamesPlatform
import com.bralevo.unified.network.NCNetworkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.lang.reflect.Proxy

/**
 * An HTML game in the game screen: its page opens with the URL the game's model builds, and a
 * message the page posts (as the page stand-in does) reaches the handler of the game's protocol,
 * which answers through window.nw.sendToCP.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HtmlGameBridgeTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * Serves the files of the gamepage folder; its url is the prefix of every page address the
     * lobby proxy hands out.
     */
    private val pages = ConfigServer(File("stubs/com/bralevo/gamepage"))
    /**
     * Read by the lobby proxy on every call, so the screen sees whichever game open() set last.
     */
    private var game = LobbyGameInfo.empty()
    /**
     * Answers lobby calls by method name; a method not listed returns null, or false where the
     * return type is the primitive boolean. For getUrl, args[1] fills the game parameter, so for
     * UCIP the page is index.html?game=game_UCIP&integration=ucip&real=0 under the server's url.
     * The balance 12345 is what the IGT answer carries back as Params.
     */
    private val lobby = stub<GamesLobbyInterface> { method, args ->
        when (method) {
            "getLobbyGameInfo" -> game
            "getUrl" -> rx.Single.just("${pages.url}index.html?game=${args[1]}&integration=${game.integrationType!!.name.lowercase()}&real=0")
            "getUserInfo" -> UserInfo()
            "getGamePreferences" -> GamePreferencesImpl(context)
            "getNetworkManager" -> NCNetworkManager()
            "getRealityCheckDialogs" -> stub<RealityCheckDialogs>()
            "getUserGameService" -> stub<UserGameService> { name, _ -> if (name == "gameModeObservable") io.reactivex.Observable.just(false) else null }
            "getGameTechnologySetting" -> GameTechnologySetting.NULL
            "getRegulationType" -> RegulationType.COM
            "getTotalBalanceObservable" -> rx.Observable.just(12345L)
            else -> null
        }
    }

    /**
     * Runs after every test, so each test's server is closed even when an assertion fails.
     */
    @After
    fun close() = pages.close()

    @Test
    fun eachProtocolsMessageIsHandledAndAnswered() {
        // integration, a message the page posts, what the app sends back
        val exchanges = listOf(
            Triple(IntegrationType.UCIP, """{"_type":"ucip.basic.g2wInitializationRequest","version":"1.0","features":["sound"]}""",
                "window.nw.sendToCP('{\"_type\":\"ucip.basic.w2gInitializationResponse\",\"version\":\"1.0\",\"features\":[{\"name\":\"sound\",\"enabled\":true}],\"mute\":true}');"),
            Triple(IntegrationType.PROTOCOL, """{"ID":"0064"}""",
                "window.nw.sendToCP('{\"ID\":\"0401\", \"soundEnabled\":false, \"messageType\":\"launchSettingsNotification\"}');"),
            Triple(IntegrationType.IGT, """{"message":"rgs2custGameInit","Version":"1.0.2"}""",
                "window.nw.sendToCP('{\"Params\":12345,\"message\":\"cust2rgsBalanceUpdated\",\"Version\":\"1.0.2\"}');"),
            Triple(IntegrationType.NET_ENT, """["event","gameReady"]""", "window.nw.sendToCP([\"set\",99999,\"audio\", false]);"),
            Triple(IntegrationType.EVOLUTION, """{"event":"EVO:APPLICATION_READY"}""",
                "window.nw.sendToCP({\"command\":\"EVO:EVENT_SUBSCRIBE\",\"event\":\"EVO:GAME_LIFECYCLE\"});")
        )
        for ((integration, message, answer) in exchanges) {
            val webView = open(integration)
            // The loaded URL carries more than getUrl gave, so only its start is compared; the URL
            // itself is the failure message.
            assertTrue(webView.lastLoadedUrl, webView.lastLoadedUrl.startsWith("${pages.url}index.html?game=game_${integration.name}&integration="))
            // viewport=css is not in the URL getUrl returns, so it is the game screen that adds it
            // when loading the page.
            assertTrue(webView.lastLoadedUrl.contains("real=0") && webView.lastLoadedUrl.contains("viewport=css"))
            post(webView, message)
            assertEquals(answer, webView.lastEvaluatedJavascript)
        }
        // Scientific Games answers a redirect by opening its page.
        val webView = open(IntegrationType.SG)
        // The redirect target must become the WebView's next loaded URL rather than a JavaScript
        // answer.
        post(webView, """{"gcmevent":"redirect","url":"${pages.url}index.html?redirected"}""")
        assertEquals("${pages.url}index.html?redirected", webView.lastLoadedUrl)
    }

    private fun open(integration: IntegrationType): ShadowWebView {
        // Each pass sets a fresh game whose id holds the integration name, which the URL check at
        // the top of the loop matches.
        game = LobbyGameInfo("game_${integration.name}", 3, integration, "slot", "html5")
        MultipleGamesPlatform.init(lobby)
        val activity = Robolectric.buildActivity(MultipleGamesActivity::class.java,
            MultipleGamesActivity.createIntent(context, LaunchGameParams(game.id))).setup().get()
        // Runs the main looper's pending work so the game fragment's view and its WebView exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val gameView = activity.supportFragmentManager.findFragmentByTag(MultipleGamesActivity.FIRST_GAME_FRAGMENT_TAG)!!.requireView()
        // The game view must be a FrameLayout whose first child is the WebView; any other layout
        // fails with a cast exception.
        return shadowOf((gameView as FrameLayout).getChildAt(0) as WebView)
    }

    /**
     * What the page's window.postMessage reaches: the bridge the game screen puts on the page.
     */
    private fun post(webView: ShadowWebView, message: String) {
        // Fetches the object the game screen registered under the JavaScript name windowPost. Its
        // class is not visible to the test, so handleMessage is found and made accessible by
        // reflection.
        val bridge = webView.getJavascriptInterface("windowPost")
        bridge.javaClass.getMethod("handleMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message)
        // Drains the work the handler queued on the main thread, so the answer or the redirect has
        // happened before the test reads the shadow.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds a java.lang.reflect.Proxy for interface T that routes each call to answer by method
     * name. args is null for methods without parameters and becomes an empty array. Returning null
     * where the return type is a primitive boolean would throw, so that null becomes false.
     */
    private inline fun <reified T> stub(noinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray()) ?: if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as T
}
