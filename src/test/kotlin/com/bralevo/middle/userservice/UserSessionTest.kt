/*
 * Wires the user session services on a repository filled from the served asset configs: network,
 * UMS service, user service and window sessions. It then connects to a local gateway holding
 * player alice. Login, logout, balance, terms, location, game advisor, jackpot, leaderboard and
 * live chat flows run against it and other local servers. Collaborators outside each flow are
 * reflection proxies from stub, which also records bonus notifications. Every wait goes through
 * awaitMain, which idles Robolectric's main looper between checks so work posted to the main
 * thread runs while the test waits.
 */
package com.bralevo.middle.userservice

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.preference.PreferenceManager
import androidx.fragment.app.FragmentActivity
import com.bralevo.configserver.ConfigServer
import com.bralevo.gateway.GatewayServer
import com.bralevo.pas.PasServer
import com.bralevo.jackpot.JackpotFeedServer
import com.bralevo.middle.jackpot.JackpotManagerImpl
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.Lobby
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.analytics.BaseTracker
import com.bralevo.middle.analytics.TrackerEvent
import com.bralevo.middle.analytics.TrackerTag
import com.bralevo.middle.analytics.statistics.StatisticsImpl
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
import com.bralevo.middle.gameadvisor.GameAdvisorManagerImpl
import com.bralevo.middle.model.gameadvisor.GameAdvisorData
import com.bralevo.middle.language.LanguageManagerIml
import com.bralevo.middle.model.config.LicenseeEnvironmentConfig
import com.bralevo.middle.model.config.TokenInfo
import com.bralevo.middle.network.NetworkImpl
import com.bralevo.middle.settings.SettingsImpl
import com.bralevo.middle.ums.UmsService
import com.bralevo.middle.userservice.game.UserGameServiceImpl
import com.bralevo.middle.windowsession.BonusNotification
import com.bralevo.middle.features.geocomply.GeoComplyHelper
import com.bralevo.middle.location.LocationHelper
import com.bralevo.middle.leaderboard.LeaderboardInfo
import com.bralevo.middle.leaderboards.LeaderboardHelper
import com.bralevo.middle.liveagent.LiveAgentChatHelper
import com.bralevo.unified.commons.model.LicenseeSettings
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.middle.windowsession.WindowSessionManager
import com.bralevo.middle.windowsession.WindowSessionServiceImpl
import com.bralevo.utils.JsonMergerImpl
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.observers.TestObserver
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.math.BigDecimal

/**
 * The user session as MiddleLayer wires its services, against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserSessionTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * alice's password is secret, her currency EUR, and she holds 10.00 under the BALANCE key.
     */
    private val gateway = GatewayServer().apply {
        addPlayer(GatewayServer.Player("alice", "secret", "EUR", mutableMapOf(BALANCE to BigDecimal("10.00"))))
    }
    /**
     * getTracker gets a tracker whose methods do nothing; other calls fall back to stub's
     * return-type defaults.
     */
    private val analytics = stub<Analytics> { name ->
        if (name == "getTracker") object : BaseTracker(null) {
            override fun init(application: Application) = Unit
            override fun sendTrackerEvent(event: TrackerEvent) = Unit
            override fun sendTrackerTag(tag: TrackerTag) = Unit
        } else null
    }
    private val repository = Repository(SharedPreferencesDataSource(PreferenceManager.getDefaultSharedPreferences(context), ConfigJsonParser()))
    private val settings = SettingsImpl(context, repository)
    private val languageManager = LanguageManagerIml(settings)
    private val network = NetworkImpl(repository, languageManager, context, analytics)
    private val umsService = UmsService(network, repository, settings)
    /**
     * The lambda runs at call time, so userService and feedUrl, declared below, are read when
     * asked, after init has run. Each getGeoComplyHelper call builds a new GeoComplyHelper.
     */
    private val middleLayer = stub<IMiddleLayer> { name ->
        when (name) {
            "getNetwork" -> network
            "getAnalytics" -> analytics
            "getDevicePrint" -> stub<com.bralevo.middle.deviceprint.DevicePrint>()
            "getRepository" -> repository
            "getUmsService" -> umsService
            "getGetUrls" -> stub<com.bralevo.middle.geturls.GetUrls> { if (it == "getUrl") Single.just(feedUrl) else null }
            "getUserService" -> userService
            "getGeoComplyHelper" -> GeoComplyHelper(userService, repository, stub(), LocationHelper(context, network), network)
            else -> null
        }
    }
    private val multiDomain = MultiDomainImpl(context, repository, analytics)
    /**
     * Assigned in init, after the configs are loaded; UserServiceImpl also takes middleLayer,
     * whose getUserService answer reads this field.
     */
    private val userService: UserService
    /**
     * Filled by stub: any proxy it creates adds the second argument of a showBonusNotification
     * call here.
     */
    private val shownBonuses = ArrayList<BonusNotification>()
    /**
     * Read by the GetUrls proxy on every getUrl call; only the leaderboard test sets it.
     */
    private var feedUrl = ""
    /**
     * getPersistentType answers an empty list and the dialog getters give further stubs, so bonus
     * messages shown through them land in shownBonuses.
     */
    private val lobby = stub<Lobby> { name ->
        when (name) {
            "getCommonDialogs" -> stub<com.bralevo.unified.commons.dialogs.CommonDialogs>()
            "getPersistentType" -> emptyList<String>()
            "getRealityCheckDialogs" -> stub<RealityCheckDialogs>()
            else -> null
        }
    }

    init {
        // The configs are loaded before UserServiceImpl is built and before the network connects.
        ConfigServer(File("src/main/assets/configs")).use { server ->
            val parser = ConfigJsonParser()
            val fileCache = FileCacheImpl(context, "config")
            val cookies = CookiesImpl(context, repository, settings, stub())
            val online = OnlineFilesLoaderImpl(fileCache, cookies, OkHttpClient())
            ConfigManager(repository, stub(), languageManager, multiDomain, context, parser, JsonMergerImpl(), JsonReferencesProcessorImpl())
                .loadConfigs(context, FileLoaderImpl(online, CacheFilesLoaderImpl(fileCache)), server.url + "load.php", null)
                .blockingAwait()
        }
        userService = UserServiceImpl(
            context, network, umsService, CookiesImpl(context, repository, settings, stub()), multiDomain, repository, settings,
            analytics, StatisticsImpl(settings, analytics), stub(), stub(), stub(), UserGameServiceImpl(middleLayer, stub()),
            null, stub(), middleLayer
        )
        val windowSessionService = WindowSessionServiceImpl(network, userService, repository)
        // The window session manager is resumed with an activity Robolectric has built and set up,
        // before the network connects.
        WindowSessionManager(windowSessionService, umsService, lobby).onResume(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        network.connect(context, gateway.port.toString(), "127.0.0.1", false).blockingAwait()
    }

    @After
    fun close() {
        // The connector is disconnected before the gateway closes its port.
        network.networkManager.connector.disconnect()
        gateway.close()
    }

    @Test
    fun loginWithAnExternalTokenOfThePlayerReachesLoggedIn() {
        gateway.addExternalToken("alice", "ext-1")
        // The observer subscribes before the login call, so events emitted during the call are
        // recorded.
        val events = userService.loginEventObservable.test().also { userService.loginByExternalToken("alice", "ext-1", emptyMap()) }
        events.awaitValue { it.loginState == LoginState.LoggedIn }
        assertEquals("alice", userService.userState.userName)
    }

    @Test
    fun logoutReturnsToLoggedOut() {
        val events = login("secret")
        events.awaitValue { it.loginState == LoginState.LoggedIn }
        userService.logout().subscribe()
        events.awaitValue { it.loginState == LoginState.LoggedOut }
        assertFalse(userService.userState.isLoggedIn)
    }

    @Test
    fun windowSessionMessageReachesTheLobby() {
        login("secret").awaitValue { it.loginState == LoginState.LoggedIn }
        // The message is pushed only after the gateway has received a start request for a window
        // session.
        awaitMain { gateway.received.any { it is com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionRequest } }
        gateway.showMessage("alice", "welcome", "Your bonus is ready")
        awaitMain { shownBonuses.isNotEmpty() }
        assertEquals("Your bonus is ready", shownBonuses.single().message)
    }

    @Test
    fun aWindowSessionStartRefusedOnceIsStartedAgainAtTheNextLogin() {
        val events = login("secret")
        // The main thread goes only as far as the login's end; the logout then comes before the
        // window session start, which the gateway refuses as no longer logged in.
        val main = shadowOf(Looper.getMainLooper())
        // Runs one main-thread task at a time until logged in, sleeping 25 ms when the queue is
        // empty, for up to 400 rounds. Tasks queued after the login's end stay unrun, so the
        // logout reaches the gateway before the window session start.
        repeat(400) { if (!userService.userState.isLoggedIn) { if (main.isIdle) Thread.sleep(25) else main.runOneTask() } }
        userService.logout().subscribe()
        events.awaitValue { it.loginState == LoginState.LoggedOut }
        login("secret").awaitValue { it.loginState == LoginState.LoggedIn }
        // Two start requests: the refused one from the first login and the one from the second.
        awaitMain { gateway.received.count { it is com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionRequest } == 2 }
        gateway.showMessage("alice", "welcome", "Your bonus is ready")
        awaitMain { shownBonuses.isNotEmpty() }
    }

    @Test
    fun gameBalanceAskedOfTheGatewayIsItsAmountInCents() {
        // Set before login, so the balance read afterwards is 19.99.
        gateway.playerOf("alice")!!.balances[BALANCE] = BigDecimal("19.99")
        login("secret").awaitValue { it.loginState == LoginState.LoggedIn }
        // Subscribed before the request, so the answer is recorded.
        val balances = userService.gameBalanceStateObservable.test()
        userService.getRealGameBalance()
        // 19.99 in cents is 1999, read from the first value emitted.
        assertEquals(1999L, balances.awaitValue { true }.balance)
    }

    @Test
    fun loginThroughThePasswordServerReachesLoggedInOrTheServerMessage() {
        passwordServer { pas ->
            assertEquals("Wrong password", login("wrong").awaitValue { it.loginState == LoginState.Error }.data)
            login("secret").awaitValue { it.loginState == LoginState.LoggedIn }
            assertEquals("alice", userService.userState.userName)
        }
    }

    @Test
    fun termsOfThePasswordServerAreAskedForAtLoginAndOnceAcceptedTheLoginGoesOn() = passwordServer { pas ->
        pas.terms = "https://127.0.0.1/terms" to "v2"
        assertEquals("https://127.0.0.1/terms", login("secret").awaitValue { it.loginState == LoginState.ShowTermsAndConditions }.data)
        // A fresh observer is subscribed before accepting, so the LoggedIn that follows is
        // recorded.
        val events = userService.loginEventObservable.test()
        userService.acceptTermsAndConditions()
        events.awaitValue { it.loginState == LoginState.LoggedIn }
    }

    @Test
    fun locationCheckThroughThePasswordServerAllowsPlayOnlyInsideItsArea() = passwordServer { pas ->
        pas.area = PasServer.Area(50.0, 10.0, 52.0, 12.0)
        // setLicenseeSetting takes effect before login.
        setLicenseeSetting("location_check", """{"enabled":true}""")
        login("secret").awaitValue { it.loginState == LoginState.LoggedIn }
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(context.getSystemService(LocationManager::class.java)).apply { setProviderEnabled(LocationManager.GPS_PROVIDER, true) }
        // Each call sets the GPS last known location, then runs the check and waits until it
        // completes or fails.
        fun checkAt(latitude: Double, longitude: Double) = middleLayer.geoComplyHelper.run {
            locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also { it.latitude = latitude; it.longitude = longitude })
            showDialogIfNeeded().test().also { check -> awaitMain { check.isTerminated } }
        }
        // 51.0 and 11.0 lie within 50.0 to 52.0 and 10.0 to 12.0; 40.0 lies in neither range, so
        // that check must fail.
        checkAt(51.0, 11.0).assertComplete()
        checkAt(40.0, 11.0).assertError(GeoComplyHelper.LocationNotAllowedException::class.java)
    }

    @Test
    fun gameAdvisorGivesTheTabsTheGatewayHoldsForTheGameWithoutTheEmptyOnes() {
        // mostPlayed has no gameList, so only similarGames is expected back.
        gateway.gameAdvisors["game1"] = """{"tabList":[{"id":"similarGames","gameList":[{"id":"game2"}]},{"id":"mostPlayed"}]}"""
        login("secret").awaitValue { it.loginState == LoginState.LoggedIn }
        var advice: GameAdvisorData? = null
        // The subscriber stores the result, and awaitMain runs the main looper until it arrives.
        GameAdvisorManagerImpl(repository, stub(), umsService).getGameAdvisorData("game1", false).subscribe { advice = it }
        awaitMain { advice != null }
        assertEquals(listOf("similarGames"), advice!!.tabList!!.map { it.id })
        assertEquals(listOf("game2"), advice!!.tabList!!.single().gameList.map { it.id })
    }

    @Test
    fun gameJackpotCountsUpToTheFeedAmount() {
        JackpotFeedServer().use { feed ->
            feed.addJackpot(JackpotFeedServer.Jackpot("jp1", BigDecimal("500.00"), mutableMapOf("EUR" to BigDecimal("1000.00"))))
            repository.configs.licenseeEnvironmentConfig = LicenseeEnvironmentConfig(jackpotUrl = feed.url + "jackpots?currency={currency}")
            val gamesRepository = stub<GamesRepository> { if (it == "getGames") emptyList<GameInfo>() else null }
            val jackpots = JackpotManagerImpl(network, userService, repository, gamesRepository, multiDomain, context, OkHttpClient())
                .apply { onStart() }
                .getSimpleGameJackpotObservable(GameInfo(id = "game1", jackpotIds = listOf("jp1"))).test()
            // The counter starts at 99% of the amount and steps towards it.
            jackpots.awaitValue { it.startsWith("990,") }
            // Every emitted value must keep the 990 prefix.
            assertTrue(jackpots.values().all { it.startsWith("990,") })
        }
    }

    @Test
    fun leaderboardsOfTheFeedAreReadAtLoginAndDroppedAtLogout() {
        val folder = File("target/leaderboards").apply { mkdirs() }
        // start_time 0 and end_time Long.MAX_VALUE make the leaderboard active at any current
        // time, hence ACTIVE below.
        File(folder, "feed.json").writeText("""[{"id":"lb1","game_ids":["game1"],"start_time":0,"end_time":${Long.MAX_VALUE}}]""")
        ConfigServer(folder).use { feed ->
            feedUrl = feed.url + "feed.json"
            setLicenseeSetting("leader_boards", """{"enabled":true}""")
            // The helper subscribes before login, so it sees the login that loads the feed and the
            // logout that drops it.
            val leaderboards = LeaderboardHelper(middleLayer).apply { subscribeToLeaderboardNumberChanges() }
            val events = login("secret")
            events.awaitValue { it.loginState == LoginState.LoggedIn }
            awaitMain { leaderboards.getLeaderboardsByGameId("game1").isNotEmpty() }
            assertEquals(LeaderboardInfo.Status.ACTIVE, leaderboards.getLeaderboardsByGameId("game1").single().status)
            assertTrue(leaderboards.getLeaderboardsByGameId("game2").isEmpty())
            userService.logout().subscribe()
            events.awaitValue { it.loginState == LoginState.LoggedOut }
            awaitMain { leaderboards.getLeaderboardsByGameId("game1").isEmpty() }
        }
    }

    @Test
    fun liveAgentChatUrlIsTheChatWhileTheDepartmentIsOnlineElseTheContactPage() {
        val folder = File("target/liveagent").apply { mkdirs() }
        ConfigServer(folder).use { liveAgent ->
            setLicenseeSetting("chat", """{"type":"liveagent","liveagent_chat_config":
                {"endpoint_url":"${liveAgent.url}status/{DEPARTMENT_ID}.json?apikey={API_KEY}","department_id":"d1","api_key":"k"}}""")
            val getUrls = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(com.bralevo.middle.geturls.GetUrls::class.java)) { _, _, args ->
                Single.just("https://support.test/${args[0]}?lang=en")
            } as com.bralevo.middle.geturls.GetUrls
            val chat = LiveAgentChatHelper(repository, OkHttpClient(), getUrls)
            // With department d1 and key k, the endpoint becomes status/d1.json?apikey=k under the
            // liveagent folder; the file is rewritten between the two calls.
            File(folder, "status/d1.json").apply { parentFile.mkdirs() }.writeText("""{"departmentid":"d1","online_status":"I"}""")
            assertEquals("https://support.test/external_chat?lang=en", chat.getChatUrl().test().awaitValue { true })
            File(folder, "status/d1.json").writeText("""{"departmentid":"d1","online_status":"O"}""")
            assertEquals("https://support.test/contact_us?lang=en", chat.getChatUrl().test().awaitValue { true })
        }
    }

    /** Logins through the password server stand-in. */
    private fun passwordServer(block: (PasServer) -> Unit) = PasServer(gateway).use { pas ->
        repository.configs.licenseeEnvironmentConfig = LicenseeEnvironmentConfig(
            casinoName = "democasino", isPassEnabled = true, passAddress = pas.address,
            passTokens = listOf(TokenInfo(TokenInfo.CASINO_GAMEPLAY_TOKEN, "GamePlay"))
        )
        // Runs the test body while the password server is open; use closes it afterwards. The
        // whole licenseeEnvironmentConfig is replaced, not just the password server fields.
        block(pas)
    }

    /**
     * Serializes the current licensee settings to a JSON tree, where add replaces any member of
     * the same name. The result is parsed back and stored on repository.configs.
     */
    private fun setLicenseeSetting(name: String, json: String) {
        val settings = Gson().toJsonTree(repository.licenseeSettings).asJsonObject.apply { add(name, JsonParser.parseString(json)) }
        repository.configs.licenseeSettings = Gson().fromJson(settings, LicenseeSettings::class.java)
    }

    /**
     * Subscribes before logging in as alice, so every event of this login is recorded.
     */
    private fun login(password: String): TestObserver<LoginEvent> =
        userService.loginEventObservable.test().also { userService.login("alice", password, emptyMap()) }

    /**
     * Waits until any recorded value matches and returns the first one that does.
     */
    private fun <T> TestObserver<T>.awaitValue(predicate: (T) -> Boolean): T {
        awaitMain { values().any(predicate) }
        return values().first(predicate)
    }

    /**
     * Up to 200 rounds of idling the main looper, checking, then sleeping 25 ms, about 5 seconds
     * of sleep. It throws AssertionError if the condition never holds.
     */
    private fun awaitMain(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /**
     * The parts of the middle layer these jobs don't use: nothing to do, or as the answer says.
     */
    private inline fun <reified T> stub(noinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            if (method.name == "showBonusNotification") shownBonuses.add(args!![1] as BonusNotification)
            // A null answer falls back by return type: Completable completes, Single emits an
            // empty string.
            answer(method.name) ?: when (method.returnType) {
                Completable::class.java -> Completable.complete()
                Single::class.java -> Single.just("")
                // false rather than null, because a proxy handler returning null for a primitive
                // boolean makes the call throw NullPointerException.
                java.lang.Boolean.TYPE -> false
                else -> null
            }
        } as T

    companion object {
        /**
         * The balance key under which the gateway player's money is stored.
         */
        private const val BALANCE = "casino_gaming_balance"
    }
}
