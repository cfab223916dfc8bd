/*
 * Builds every middle-layer service in dependency order in its constructor and exposes them
 * through IMiddleLayer, sharing one OkHttp client, repository and Lobby. loadInitialConfigs drives
 * startup as one RxJava chain. Its cached head covers installer and CDN setup, config loading, the
 * network connection, location, InitServicesAction, InitDevicePrintAction, country validation and
 * URL loading. A per-call tail then processes JSON, handles errors, marks the layer initialized
 * and checks maintenance and updates. invalidate and reloadConfig clear isInitialized and the
 * cached Completable, so the next load rebuilds everything. runGame routes launch requests to
 * login, a game tour, verification checks or the game layer.
 */
package com.bralevo.middle

import android.app.Application
import android.content.res.Configuration
import android.os.Handler
import android.preference.PreferenceManager

import androidx.fragment.app.FragmentActivity

import com.bralevo.game.GameLayer
import com.bralevo.game.GameLayerImpl
import com.bralevo.game.GameManagement
import com.bralevo.game.GamePreferencesImpl
import com.bralevo.game.download.GameDownloadInfoProvider
import com.bralevo.gameplatform.dynamicload.ModuleResource
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.analytics.AnalyticsImpl
import com.bralevo.middle.analytics.statistics.Statistics
import com.bralevo.middle.analytics.statistics.StatisticsImpl
import com.bralevo.middle.chat.Chat
import com.bralevo.middle.chat.ChatImpl
import com.bralevo.middle.configmanager.CacheFilesLoaderImpl
import com.bralevo.middle.configmanager.ConfigJsonParser
import com.bralevo.middle.configmanager.ConfigManager
import com.bralevo.middle.configmanager.FileCache
import com.bralevo.middle.configmanager.FileCacheImpl
import com.bralevo.middle.configmanager.FileLoaderImpl
import com.bralevo.middle.configmanager.FilesLoader
import com.bralevo.middle.configmanager.FilesLoaderCachingInterceptor
import com.bralevo.middle.configmanager.JsonAdapter
import com.bralevo.middle.configmanager.JsonReferencesProcessorImpl
import com.bralevo.middle.configmanager.OnlineFilesLoaderImpl
import com.bralevo.middle.cookie.Cookies
import com.bralevo.middle.cookie.CookiesImpl
import com.bralevo.middle.data.LobbyRepositoryImpl
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.SharedPreferencesDataSource
import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.data.content.ContentFilterImpl
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.data.games.GamesRepositoryImpl
import com.bralevo.middle.deeplink.DeepLinkNavigator
import com.bralevo.middle.deviceprint.DevicePrint
import com.bralevo.middle.deviceprint.DevicePrintImpl
import com.bralevo.middle.downloadmanager.DownloadItemProvider
import com.bralevo.middle.downloadmanager.DownloadManager
import com.bralevo.middle.features.depositacknowledgment.DepositAcknowledgmentHelper
import com.bralevo.middle.features.geocomply.GeoComplyHelper
import com.bralevo.middle.features.phoneverification.PhoneVerificationHelper
import com.bralevo.middle.features.popupmessages.PopUpMessagesManagerImpl
import com.bralevo.middle.features.ratemyapp.RateMyAppController
import com.bralevo.middle.features.toastermessage.ToasterMessageManagerImpl
import com.bralevo.middle.features.userverification.UserVerificationHelper
import com.bralevo.middle.fingerprint.FingerprintLogin
import com.bralevo.middle.fingerprint.FingerprintLoginImpl
import com.bralevo.middle.fingerprint.FingerprintManager
import com.bralevo.middle.fingerprint.FingerprintManagerImpl
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.frontend.multidomain.MultiDomainImpl
import com.bralevo.middle.gameadvisor.GameAdvisorManager
import com.bralevo.middle.gameadvisor.GameAdvisorManagerImpl
import com.bralevo.middle.gametour.GameTourIml
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.geturls.GetUrlsImpl
import com.bralevo.middle.geturls.UrlIdParameterStore
import com.bralevo.middle.geturls.UrlIdParameterStoreImpl
import com.bralevo.middle.globalsearch.SystemSearchManager
import com.bralevo.middle.ingamelobby.InGameLobby
import com.bralevo.middle.ingamelobby.InGameLobbyImpl
import com.bralevo.middle.language.LanguageManager
import com.bralevo.middle.language.LanguageManagerIml
import com.bralevo.middle.leaderboards.LeaderboardHelper
import com.bralevo.middle.liveagent.LiveAgentChatHelper
import com.bralevo.middle.lobby.LobbyRepository
import com.bralevo.middle.location.LocationHelper
import com.bralevo.middle.location.LocationService
import com.bralevo.middle.maintenance.Maintenance
import com.bralevo.middle.maintenance.MaintenanceImpl
import com.bralevo.middle.model.config.DynamicErrorManager
import com.bralevo.middle.model.config.InstallerConfig
import com.bralevo.middle.model.config.InstallerMappings
import com.bralevo.middle.moreapps.MoreAppsModel
import com.bralevo.middle.moreapps.MoreAppsModelImpl
import com.bralevo.middle.network.Network
import com.bralevo.middle.network.NetworkImpl
import com.bralevo.middle.notifications.INotificationManager
import com.bralevo.middle.notifications.LocalNotificationManagerImpl
import com.bralevo.middle.permissions.PermissionManager
import com.bralevo.middle.permissions.PermissionManagerImpl
import com.bralevo.middle.promotions.Promotions
import com.bralevo.middle.promotions.PromotionsImpl
import com.bralevo.middle.push.Push
import com.bralevo.middle.push.PushImpl
import com.bralevo.middle.push.PushRegistrationConsumer
import com.bralevo.middle.realitycheck.RealityCheck
import com.bralevo.middle.realitycheck.RealityCheckImpl
import com.bralevo.middle.reconnection.BaseReconnectionManager
import com.bralevo.middle.reconnection.DefaultReconnectionManager
import com.bralevo.middle.regulation.LobbyRegulationManager
import com.bralevo.middle.regulation.RegulationManagerImpl
import com.bralevo.middle.sdk.freshchat.FreshChatWrapper
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.settings.SettingsImpl
import com.bralevo.middle.ums.UmsService
import com.bralevo.middle.update.UpdateManager
import com.bralevo.middle.update.UpdateManagerImpl
import com.bralevo.middle.urltemplate.UrlTemplate
import com.bralevo.middle.urltemplate.UrlTemplateImpl
import com.bralevo.middle.userservice.UserService
import com.bralevo.middle.userservice.UserServiceImpl
import com.bralevo.middle.userservice.game.UserGameServiceImpl
import com.bralevo.middle.waitingmessages.WaitingMessagesManagerImpl
import com.bralevo.middle.windowsession.WindowSessionManager
import com.bralevo.middle.windowsession.WindowSessionServiceImpl
import com.bralevo.nativeclient.prefs.MultiProcessPrefsDB
import com.bralevo.unified.commons.GamePreferences
import com.bralevo.unified.commons.WaitingMessagesManager
import com.bralevo.unified.commons.dialogs.Suspendable
import com.bralevo.unified.commons.dialogs.SuspendableImpl
import com.bralevo.unified.commons.game.GameTour
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.game.user.UserGameService
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.Logger
import com.bralevo.utils.JsonMergerImpl

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.realm.Realm
import io.realm.RealmConfiguration

import java.util.concurrent.TimeUnit

import javax.net.ssl.HostnameVerifier

import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import okhttp3.logging.HttpLoggingInterceptor

class MiddleLayer private constructor(internal val context: Application, override val lobby: Lobby) :
    IMiddleLayer {

    /**
     * True until InitServicesAction sends the first-launch analytics events and clears it;
     * invalidateOnExit sets it back so the next full startup sends them again.
     */
    internal var isFirstEntrance = true
    /**
     * Set only by initialize() near the end of loadInitialConfigs and cleared by invalidate and
     * reloadConfig; needValidation reports its negation.
     */
    private var isInitialized = false
    /**
     * Cached head of the startup chain. Null means the next loadInitialConfigs call builds a fresh
     * one; otherwise callers share the cached run and its replayed outcome, including a replayed
     * error.
     */
    private var initialConfigLoadCompletable: Completable? = null

    /**
     * Emits an empty string after reloadConfig or reloadExternalJson succeeds; being a
     * PublishSubject, it gives late subscribers no earlier signals.
     */
    private val configChangedSubject = PublishSubject.create<String>()
    /**
     * Carries app events such as the loginForGame event runGame emits when a real-mode launch
     * comes from a logged-out player.
     */
    private val appEventSubject = PublishSubject.create<IMiddleLayer.AppEvent>()
    override val configChangedObservable: Observable<String> = configChangedSubject
    override val appEventObservable: Observable<IMiddleLayer.AppEvent> = appEventSubject


    /**
     * Read through gameLayer on every access rather than stored, so it always reflects the game
     * layer's current object.
     */
    override val gameManagement: GameManagement
        get() = gameLayer.gameManagement

    /**
     * SuspendableImpl is an object, so this is a single shared instance.
     */
    override val suspendable: Suspendable = SuspendableImpl

    val okHttpClient: OkHttpClient
    /**
     * Assigned only after userService is built; lateinit lets the logout callback passed to
     * UserServiceImpl refer to it before then.
     */
    override lateinit var waitingMessagesManager: WaitingMessagesManager
    override val permissionManager: PermissionManager
    override val repository: Repository
    private val jsonAdapter: JsonAdapter
    private val fileCache: FileCache
    private val cachingInterceptor: FilesLoaderCachingInterceptor
    override val settings: Settings
    override val analytics: Analytics
    override val statistics: Statistics
    override val languageManager: LanguageManager
    override val network: Network
    val locationService: LocationService
    override val umsService: UmsService
    override val regulationManager: LobbyRegulationManager
    override val moreAppsModel: MoreAppsModel
    internal val systemSearchManager: SystemSearchManager

    override val push: Push
    override val urlTemplate: UrlTemplate
    override val multiDomain: MultiDomain
    override val urlIdParameterStore: UrlIdParameterStore
    override val getUrls: GetUrls
    override val cookies: Cookies
    private val onlineFilesLoader: FilesLoader
    private val offlineFilesLoader: FilesLoader
    val fileLoader: FilesLoader
    override val updateManager: UpdateManager
    val gamePreferences: GamePreferences
    val userGameService: UserGameService

    override val fingerprintManager: FingerprintManager
    override val fingerprintLogin: FingerprintLogin
    override val devicePrint: DevicePrint
    override val userService: UserService

    override val windowSessionManager: WindowSessionManager

    override val contentFilter: ContentFilter
    override val gamesRepository: GamesRepository
    override val gameAdvisorManager: GameAdvisorManager
    override val lobbyRepository: LobbyRepository
    override val userVerificationHelper: UserVerificationHelper
    override val reconnectionManager: BaseReconnectionManager
    override val gameLayer: GameLayer
    val popupMessagesManager: PopUpMessagesManagerImpl
    override val toasterMessagesManager: ToasterMessageManagerImpl
    override val promotions: Promotions

    override val inGameLobby: InGameLobby
    private val configManager: ConfigManager

    override val maintenance: Maintenance
    override val rateMyAppController: RateMyAppController
    override val realityCheck: RealityCheck
    private val errorManager: DynamicErrorManager
    override val chat: Chat

    override val gameTour: GameTour
    override val localNotificationsManager: INotificationManager

    val leaderboardHelper: LeaderboardHelper
    override val geoComplyHelper: GeoComplyHelper
    override val phoneVerificationHelper: PhoneVerificationHelper
    override val depositAcknowledgmentHelper: DepositAcknowledgmentHelper


    /**
     * Set only through prepareDeepLinkNavigator; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deepLinkNavigator: DeepLinkNavigator
        private set

    /**
     * Launch gate for runGame; it stays false for the three seconds after an accepted launch
     * request.
     */
    private var allowedGameLaunch = true

    /**
     * Services are built in dependency order: each constructor gets only properties assigned above
     * it. Where this is passed in, properties assigned further down are still unset at that
     * moment.
     */
    init {
        ModuleResource.init(context)

        // One client with 10-second connect and read timeouts and BASIC logging through Logger.
        // Downloads, the online file loader, the game layer, chat and the live agent helper all
        // reuse it.
        okHttpClient = OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS)
            .addInterceptor(
                HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Logger.d(LOG_TAG, message) })
                    .apply { level = HttpLoggingInterceptor.Level.BASIC })
            .readTimeout(10L, TimeUnit.SECONDS)
            // Hosts listed in trusted_host_names are accepted without the standard hostname check
            .hostnameVerifier(HostnameVerifier { hostname, session ->
                context.resources.getStringArray(R.array.trusted_host_names)
                    .forEach { trustedHost ->
                        if (trustedHost == hostname) return@HostnameVerifier true
                    }
                return@HostnameVerifier OkHostnameVerifier.INSTANCE.verify(hostname, session)
            }).build()
        // Realm is set up before the services below are constructed, so its default configuration
        // exists by the time any of them is created.
        initRealm()

        // Downloads share the client above and so get the same timeouts and logging.
        DownloadItemProvider.get().setOkHttpClient(okHttpClient)
        DownloadManager.init(context)

        permissionManager = PermissionManagerImpl(context)

        // One parser instance serves both the preferences-backed repository and ConfigManager.
        val parser = ConfigJsonParser()
        repository =
            Repository(SharedPreferencesDataSource(PreferenceManager.getDefaultSharedPreferences(context), parser))

        // Config files are cached under CONFIG_CACHE_NAME; the online and offline loaders below
        // both read this cache.
        fileCache = FileCacheImpl(context, CONFIG_CACHE_NAME)
        // Added to the online loader only, so the offline loader reads the cache without it.
        cachingInterceptor = FilesLoaderCachingInterceptor()

        this.settings = SettingsImpl(context, this.repository)
        analytics = AnalyticsImpl(context, this.settings, this)
        statistics = StatisticsImpl(this.settings, this.analytics)
        languageManager = LanguageManagerIml(this.settings)
        network = NetworkImpl(repository, languageManager, context, analytics)
        locationService = LocationHelper(context, network)
        umsService = UmsService(network, repository, settings)

        regulationManager =
            RegulationManagerImpl(context, locationService, repository)
        moreAppsModel = MoreAppsModelImpl(repository)
        systemSearchManager = SystemSearchManager(context)
        push = PushImpl(lobby, this)
        urlTemplate = UrlTemplateImpl(context, this)
        multiDomain = MultiDomainImpl(context, this.repository, this.analytics)
        urlIdParameterStore = UrlIdParameterStoreImpl(this.repository)
        getUrls = GetUrlsImpl(
            network = network,
            ums = umsService,
            repository = repository,
            urlTemplate = urlTemplate,
            multiDomain = multiDomain,
            parameterStore = urlIdParameterStore,
            prefs = MultiProcessPrefsDB(context),
            settings = this.settings
        )

        cookies = CookiesImpl(context, this.repository, this.settings, getUrls)

        onlineFilesLoader = OnlineFilesLoaderImpl(fileCache, cookies, okHttpClient)
            .apply { addInterceptor(cachingInterceptor) }
        offlineFilesLoader = CacheFilesLoaderImpl(fileCache)

        // fileLoader combines the online loader with the cache-only loader; ConfigManager and
        // jsonAdapter.processJson read through it.
        fileLoader = FileLoaderImpl(onlineFilesLoader, offlineFilesLoader)
        updateManager = UpdateManagerImpl(context, this, lobby)
        gamePreferences = GamePreferencesImpl(context)
        userGameService = UserGameServiceImpl(this, gamePreferences)

        fingerprintManager = FingerprintManagerImpl.getInstance(context, settings)
        fingerprintLogin =
            FingerprintLoginImpl(this.settings, this.repository, cookies, fingerprintManager)
        devicePrint = DevicePrintImpl(context)
        userService = UserServiceImpl(
            context,
            network,
            umsService,
            cookies,
            multiDomain,
            repository,
            settings,
            analytics,
            statistics,
            getUrls,
            updateManager,
            regulationManager,
            userGameService,
            object : WaitingMessagesManager.OnBeforeLogoutCallback {
                // The manager is looked up when a logout happens, not when the callback is
                // created. A logout triggered before waitingMessagesManager is assigned would
                // throw UninitializedPropertyAccessException.
                override fun onBeforeLogout(force: Boolean) {
                    waitingMessagesManager.onBeforeLogout(force)
                }
            },
            fingerprintLogin,
            this
        )
        // The device's push token goes to the gateway as a player logs in.
        userService.userStateObservable.distinctUntilChanged { state -> state.isLoggedIn }
            .subscribe(PushRegistrationConsumer(this, context))
        // Both the window session service and its manager take userService, so they have to be
        // built after it.
        windowSessionManager =
            WindowSessionManager(
                WindowSessionServiceImpl(
                    network,
                    userService,
                    repository
                ),
                umsService,
                lobby
            )
        waitingMessagesManager =
            WaitingMessagesManagerImpl(network, umsService, userService, lobby, repository)
        // The content filter sits between user state and the games repository; gamesRepository,
        // promotions and the game layer all take this same filter.
        contentFilter = ContentFilterImpl(userService, repository)
        gamesRepository = GamesRepositoryImpl(repository, contentFilter, multiDomain)

        gameAdvisorManager = GameAdvisorManagerImpl(repository, gamesRepository, umsService)
        lobbyRepository = LobbyRepositoryImpl(repository, gamesRepository)

        userVerificationHelper = UserVerificationHelper(
            userService.accountBusinessPhaseSubject,
            repository, lobby.commonDialogs
        )
        // Constructed here but started only once regulationManager.onMiddleLayerInitialized
        // completes during loadInitialConfigs.
        reconnectionManager = DefaultReconnectionManager(
            context,
            lobby, this.network, this.userService, this.repository, this
        )
        // The game layer shares the client, content filter and reconnection manager; its
        // init(layer, lobby) call happens later, in InitServicesAction.
        gameLayer =
            GameLayerImpl(
                context, network, userService, this.repository, gamesRepository,
                reconnectionManager, multiDomain, analytics, okHttpClient, contentFilter,
                settings, userGameService
            )
        // The popup and toaster managers take identical dependencies; InitServicesAction decides
        // whether each one subscribes and is enabled.
        popupMessagesManager =
            PopUpMessagesManagerImpl(
                network,
                lobby.commonDialogs,
                userService,
                gamesRepository,
                gameLayer,
                suspendable,
                repository
            )
        toasterMessagesManager =
            ToasterMessageManagerImpl(
                network,
                lobby.commonDialogs,
                userService,
                gamesRepository,
                gameLayer,
                suspendable,
                repository
            )
        promotions = PromotionsImpl(
            contentFilter, this.repository, gamesRepository, settings, getUrls, context, umsService
        )
        inGameLobby = InGameLobbyImpl(repository, gamesRepository)
        // loadInitialConfigs calls this with fileLoader and the optional loadPhpUrl and envUrl;
        // the merger and reference processor are fresh instances used only here.
        configManager = ConfigManager(
            repository,
            gamesRepository,
            languageManager,
            multiDomain,
            context,
            parser,
            JsonMergerImpl(),
            JsonReferencesProcessorImpl()
        )

        // jsonAdapter keeps the online loader directly, while processJson is always called with
        // fileLoader; it runs in every loadInitialConfigs tail and in reloadExternalJson.
        jsonAdapter = JsonAdapter(
            context,
            getUrls,
            onlineFilesLoader,
            this.repository,
            gamesRepository,
            GameDownloadInfoProvider,
            gameLayer,
            parser
        )
        maintenance = MaintenanceImpl(getUrls, this.repository, languageManager, context)
        // Hands lobbyRepository to the lobby once it exists.
        lobby.injectRepository(lobbyRepository)
        rateMyAppController = RateMyAppController(lobby.commonDialogs, context, this.repository)

        realityCheck = RealityCheckImpl(this, lobby)
        // errorManager.handleErrors runs on the main thread after each JSON processing pass in the
        // startup tail and in reloadExternalJson.
        errorManager = DynamicErrorManager(context, this.repository, lobby)
        chat = ChatImpl(context, repository, getUrls, userService, okHttpClient)

        gameTour = GameTourIml(gameLayer, lobbyRepository, userService)

        localNotificationsManager = LocalNotificationManagerImpl(context, repository)
        leaderboardHelper = LeaderboardHelper(this)
        // The casts hold because locationService and network were built above as LocationHelper
        // and NetworkImpl. Swapping either implementation would make them throw
        // ClassCastException.
        geoComplyHelper = GeoComplyHelper(
            userService, repository, lobby.commonDialogs,
            this.locationService as LocationHelper, this.network as NetworkImpl
        )
        phoneVerificationHelper = PhoneVerificationHelper(
            repository, network,
            lobby.commonDialogs, userService
        )
        depositAcknowledgmentHelper =
            DepositAcknowledgmentHelper(umsService, userService, network, lobby.commonDialogs)

    }

    /**
     * Built lazily on first access, after construction, from the repository, the shared client and
     * getUrls.
     */
    override val liveAgentChatHelper: LiveAgentChatHelper by lazy {
        LiveAgentChatHelper(
            repository,
            okHttpClient,
            getUrls
        )
    }

    /**
     * Realm.init must precede building the configuration. Databases stored with a lower schema
     * version are migrated through DBMigration when opened, so DB_SCHEMA_VERSION and DBMigration
     * have to change together.
     */
    private fun initRealm() {
        Realm.init(context)

        val config = RealmConfiguration.Builder()
            .schemaVersion(DB_SCHEMA_VERSION.toLong())
            .migration(DBMigration())
            .build()
        Realm.setDefaultConfiguration(config)
    }

    /**
     * After the launch gate, requests are routed by mode. A real-mode launch by a logged-out
     * player becomes a loginForGame event, and a game tour starts the tour. Other real-mode
     * launches pass verification and geolocation checks first; everything else starts directly.
     */
    override fun runGame(context: FragmentActivity, params: LaunchGameParams) {

        // Repeated launch requests are ignored for three seconds
        if (allowedGameLaunch) {
            // Handler() binds to the calling thread's Looper, so runGame must be called on a
            // Looper thread such as the main thread. The gate also closes for requests that end in
            // a login event or a tour.
            allowedGameLaunch = false
            Handler().postDelayed({ allowedGameLaunch = true }, 3000L)
        } else {
            return
        }

        if (params.isRealMode && !repository.userInfo.isLoggedIn) {
            // When params.gameInfo is null, the game is looked up by gameId and the HTML launch
            // flag, so the event carries game info either way.
            appEventSubject.onNext(
                IMiddleLayer.AppEvent.loginForGame(
                    params.gameInfo ?: gamesRepository.getLobbyGame(params.gameId, params.htmlGameLaunch),
                    params.analyticsParams,
                    params.gameTour
                )
            )

        } else if (params.gameTour != null) {
            // The tour is checked before real mode, so a logged-in real-mode launch with a tour
            // starts the tour rather than the game.
            gameTour.startGameTour(context, params.gameTour!!)
        } else if (params.isRealMode) {
            // With a verification restriction, only its dialog is shown and the game does not
            // start.
            if (userVerificationHelper.isShowRealGameRestriction()) {
                userVerificationHelper.showRealGameRestrictionDialog(context)
            } else {
                // The game starts only after the geolocation dialog step completes; on error the
                // failure is only logged and the game does not start.
                geoComplyHelper.showDialogIfNeeded(context.supportFragmentManager)
                    .subscribe({
                        gameLayer.startGame(context, params)
                    }, { Logger.e(LOG_TAG, "runGame(): ", it) })
            }
        } else {
            gameLayer.startGame(context, params)
        }
    }

    /**
     * True from construction until the tail of loadInitialConfigs reaches initialize(), and again
     * after invalidate or reloadConfig.
     */
    override fun needValidation(): Boolean = !isInitialized

    /**
     * Fires a logout whose result and errors are ignored. It then drops the cached startup chain,
     * so the next loadInitialConfigs rebuilds it from the installer step.
     */
    override fun invalidate() {
        userService.logout().subscribe({}, {})
        isInitialized = false
        initialConfigLoadCompletable = null
    }

    /**
     * reloadExternalJson does nothing unless external config is enabled; FreshChat logout runs in
     * either case.
     */
    override fun onLogout() {
        reloadExternalJson()
        FreshChatWrapper.logout()
    }

    /**
     * Also rearms isFirstEntrance so the next startup sends the first-launch analytics events
     * again; plain invalidate leaves it false.
     */
    fun invalidateOnExit() {
        invalidate()
        isFirstEntrance = true
    }


    /**
     * Logs start, completion and failure under the Initialization tag. startTime is one variable
     * per log() call, so all subscriptions of the returned stream share it and each subscribe
     * resets it. For example, subscribing at 1000 ms and completing at 1250 ms logs "completed in
     * 250ms".
     */
    fun <T : Any> Observable<T>.log(name: String): Observable<T> {

        var startTime = 0L
        return doOnSubscribe {
            Logger.d(INITIALIZATION_FLOW, "$name started")
            startTime = System.currentTimeMillis()
        }
            .doOnComplete { Logger.d(INITIALIZATION_FLOW, "$name completed in ${System.currentTimeMillis() - startTime}ms") }
            .doOnError { Logger.d(INITIALIZATION_FLOW, "$name failed in ${System.currentTimeMillis() - startTime}ms") }
    }

    /**
     * Same timing as the Observable variant, with success taking the place of completion.
     */
    fun <T : Any> Single<T>.log(name: String): Single<T> {

        var startTime = 0L
        return doOnSubscribe {
            startTime = System.currentTimeMillis()
            Logger.d(INITIALIZATION_FLOW, "$name started")
        }
            .doOnSuccess { Logger.d(INITIALIZATION_FLOW, "$name completed in ${System.currentTimeMillis() - startTime}ms") }
            .doOnError { Logger.d(INITIALIZATION_FLOW, "$name failed in ${System.currentTimeMillis() - startTime}ms") }
    }

    /**
     * Same timing for a Completable. Steps inside the cached head log only on the head's first
     * run, because cache() subscribes upstream once.
     */
    fun Completable.log(name: String): Completable {

        var startTime = 0L
        return doOnSubscribe {
            startTime = System.currentTimeMillis()
            Logger.d(INITIALIZATION_FLOW, "$name started")
        }
            .doOnComplete { Logger.d(INITIALIZATION_FLOW, "$name completed in ${System.currentTimeMillis() - startTime}ms") }
            .doOnError { Logger.d(INITIALIZATION_FLOW, "$name failed in ${System.currentTimeMillis() - startTime}ms") }
    }

    /**
     * The cached head is built once per invalidation and returned followed by a tail that runs
     * again on every call. A repeated call therefore reprocesses URLs, images, JSON and errors
     * without redoing the installer, config download or connection steps.
     */
    override fun loadInitialConfigs(checkMaintenancePage: Boolean, loadPhpUrl: String?, envUrl: String?): Completable {

        // cache() runs the head once and replays its outcome to every later subscriber, including
        // an error, until invalidate or reloadConfig sets the field back to null.
        if (initialConfigLoadCompletable == null) {
            // startWith makes initializeInstaller run before CDN initialization, and both are
            // subscribed on the io scheduler.
            initialConfigLoadCompletable =

                multiDomain.initializeByCdn()
                    .startWith(initializeInstaller().log("initializeInstaller"))
                    .subscribeOn(Schedulers.io())
                    .andThen(Completable.defer {
                        // Deferred so the configs are loaded only when this step is reached, after
                        // CDN initialization.
                        configManager.loadConfigs(context, fileLoader, loadPhpUrl, envUrl)
                    }.log("loadConfigs"))
                    .andThen(Completable.fromAction {
                        // Installer mappings are applied once the configs are in the repository.
                        // The operator that follows swallows any error from the installer, CDN,
                        // config or mapping steps, so the chain continues with whatever the
                        // repository already holds.
                        InstallerMappings.initRepository(context, repository)
                    }.log("apply installer configuration"))
                    .onErrorResumeNext { Completable.complete() }
                    .andThen(Completable.defer { Completable.complete() }
                        .doOnComplete { multiDomain.updateDomains().onErrorComplete().subscribe() }
                        .log("updateDomains"))
                    .andThen(Completable.defer {
                        // Domain updating before this step is only started: it runs detached and
                        // ignores errors, so the connection does not wait for it. The step is
                        // deferred so the port, address and SSL flag come from the config just
                        // loaded, with the address passed through multiDomain.
                        network.connect(
                            context,
                            repository.licenseeEnvironmentConfig.port,
                            multiDomain.processUrl(
                                repository.licenseeEnvironmentConfig.address
                            ),
                            repository.licenseeEnvironmentConfig.isSslEnabled
                        )
                    }
                        .log("connect to IMS")
                        .onErrorResumeNext { error ->
                            if (error is ApiErrorException
                                && (error.apiError == ApiError.UMS_UNREACHABLE || error.apiError == ApiError.EMPTY_RESPONSE)
                            ) {
                                Completable.complete()
                            } else {
                                // Any other error, including non-API exceptions, ends the cached
                                // head with an error that cache() replays to later callers.
                                Completable.error(error)
                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()))
                    .andThen(Completable.defer {
                        // The window session service is subscribed before the location step,
                        // whether or not location checks are on.
                        windowSessionManager.subscribeWindowSessionService()
                        if (isLocationCheckEnabled())
                            // Location is initialized only when isLocationCheckEnabled holds.
                            locationService.initialize()
                        else Completable.complete()
                    }.log("define location"))
                    .andThen(Completable.defer {
                        // fromAction inside defer means InitServicesAction executes only when this
                        // step is subscribed, after the connection and location steps.
                        Completable.fromAction(InitServicesAction(this))
                    }
                        .log("init analytics, updateManager, gameLayer, toastermanager, popupManager")
                        .observeOn(AndroidSchedulers.mainThread()))
                    .andThen(Completable.defer {
                        if (isLocationCheckEnabled()) {
                            // Push registration shares the location-check condition, so it is
                            // skipped when location checks are off.
                            push.register(context)
                        } else {
                            Completable.complete()
                        }
                    }.log("init Push"))
                    .andThen(Completable.defer {
                        // Device print setup reads sdkConfig, which the config step above must
                        // have filled.
                        Completable.fromAction(InitDevicePrintAction(this))
                    }.log("init devicePrint"))
                    .observeOn(Schedulers.io())
                    .andThen(Single.defer {
                        // singleOrError fails if validateCounty emits no item or more than one.
                        // With checks off, a Success is passed on instead.
                        if (isLocationCheckEnabled()) {
                            regulationManager.validateCounty()
                                .observeOn(Schedulers.io()).singleOrError()
                        } else {
                            Single.just(LobbyRegulationManager.Success())
                        }
                    }.log("validate country"))
                    .flatMapCompletable {
                        // The validation result is not inspected here; any emitted value leads to
                        // loading the predefined URLs.
                        getUrls.loadPredefinedUrls().log("loadPredefinedUrls")
                    }
                    .andThen(Completable.defer {
                        // The reconnection manager and the leaderboard subscription start only
                        // after the regulation manager completes its post-initialization step.
                        regulationManager.onMiddleLayerInitialized(this).doOnComplete {
                            reconnectionManager.start()
                            leaderboardHelper.subscribeToLeaderboardNumberChanges()
                        }
                    })
                    .doOnError { error -> Logger.e(LOG_TAG, "getUrls.loadPredefinedUrls()", error) }
                    .cache()
        }
        // The per-call tail loads configurable URLs, checks the image cache and processes JSON,
        // then handles errors on the main thread. Only then is isInitialized set, followed by the
        // maintenance and update checks. A failure in those last two steps still leaves
        // isInitialized true.
        return initialConfigLoadCompletable!!
            .andThen(getUrls.loadConfigurableUrls().log("loadConfigurableUrls"))
            .andThen(updateManager.checkImagesCache().log("updateManager.checkImagesCache()"))
            .andThen(Completable.defer { jsonAdapter.processJson(fileLoader) }.log("jsonAdapter.processJson"))
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(errorManager.handleErrors().log("errorManager.handleErrors"))
            .andThen(initialize())
            .andThen(
                Completable.defer {
                    // Maintenance is checked only when the caller passes true, which every
                    // reloadConfig does.
                    if (checkMaintenancePage) {
                        maintenance.checkIsMaintenanceHappening()
                    } else Completable.complete()
                }.log("maintenance check"))
            .andThen(
                Completable.defer {
                    // checkUpdates is subscribed on io and is the last step, so the returned
                    // Completable completes only after it does.
                    updateManager.checkUpdates().subscribeOn(Schedulers.io())
                }.log("checkUpdates")
            )
    }

    /**
     * True when the licensee enables location checks or the resource marks a Google Play build. It
     * gates location initialization, push registration and country validation.
     */
    private fun isLocationCheckEnabled(): Boolean {
        return repository.configs.licenseeSettings.locationCheck.isEnabled
            || context.resources.getBoolean(R.bool.is_google_play_build)
    }

    /**
     * Deferred so the flag flips when this step is reached in the chain, not when
     * loadInitialConfigs assembles it.
     */
    private fun initialize(): Completable {
        return Completable.defer {
            isInitialized = true
            Completable.complete()
        }
    }

    /**
     * Forces a full rebuild with the maintenance check on, and signals configChangedObservable
     * only after the whole chain completes.
     */
    override fun reloadConfig(loadPhpUrl: String?, envUrl: String?): Completable {
        initialConfigLoadCompletable = null
        isInitialized = false
        return loadInitialConfigs(true, loadPhpUrl, envUrl)
            .doOnComplete { configChangedSubject.onNext("") }
    }

    /**
     * Only when external config is enabled: processes the JSON again, handles errors on the main
     * thread, then signals a config change. On error the failure is logged and no signal is sent.
     */
    override fun reloadExternalJson() {
        if (!repository.licenseeSettings.isExternalConfigEnabled) return

        reloadExternalJsonCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(errorManager.handleErrors())
            .subscribe(
                { configChangedSubject.onNext("") },
                { Logger.e(LOG_TAG, "refreshExternalJson(): ", it) }
            )
    }

    /**
     * Deferred so processJson runs once per subscription. Unlike reloadExternalJson, it does not
     * check the external-config flag, handle errors or signal a change.
     */
    override fun reloadExternalJsonCompletable(): Completable {
        return Completable.defer { jsonAdapter.processJson(fileLoader) }
    }

    /**
     * Invalidates only when configs, regulation config, the language manager's repository and I18N
     * are all ready, and the localized language code differs from I18N's current locale ignoring
     * case. So en versus EN keeps the state, while en versus de invalidates it. Nothing is
     * reloaded here; needValidation simply returns true afterwards.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        if (repository.isConfigInitialized && repository.regulationConfig != null
            && languageManager.hasRepository() && I18N.get().isInitialized
            && !languageManager.getLocalizedLanguage(context)
                .isoCode.equals(I18N.get().currentLocale, true)
        ) {
            invalidate()
        }
    }

    /**
     * Runs as the first step of the startup chain. With no installer config in the repository, it
     * tries to read one from external storage; otherwise it broadcasts to other installers.
     */
    fun initializeInstaller(): Completable {
        return Completable.fromAction {
            if (repository.installerConfig == null) {
                Logger.d("Installer: ", "Installer config does not exits - initializing from storage")
                InstallerConfig.tryToInitFromExternalStorage(context, repository)
            } else {
                InstallerConfig.broadcastInstallers(context)
                Logger.d("Installer: ", "Installer config received from intent, sending broadcast to other installers")
            }
        }

    }

    /**
     * Must be called before anything reads deepLinkNavigator; a later call replaces the navigator.
     */
    fun prepareDeepLinkNavigator(navigator: DeepLinkNavigator) {
        this.deepLinkNavigator = navigator
    }

    companion object {

        private val LOG_TAG = MiddleLayer::class.java.simpleName
        /**
         * Name of the config file cache handed to FileCacheImpl.
         */
        private const val CONFIG_CACHE_NAME = "config"

        /**
         * The constructor is private, so instances come from this factory; each call builds a
         * complete new set of services and sets up Realm again.
         */
        fun create(context: Application, lobby: Lobby) = MiddleLayer(context, lobby)

        /**
         * Schema version given to Realm; raising it makes Realm run DBMigration on older
         * databases.
         */
        private const val DB_SCHEMA_VERSION = 4
        /**
         * Log tag shared by the log() extensions.
         */
        private const val INITIALIZATION_FLOW = "Initialization"
    }
}
