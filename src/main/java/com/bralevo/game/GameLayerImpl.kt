/*
 * Manages the game side of the app: it launches games, downloads, updates and removes game
 * packages, and answers per-game questions for the lobby. The init block builds every
 * collaborator, and the download and update helpers share three subjects for state changes, errors
 * and finished downloads. init(middleLayer, lobby) has to run before any launch, because it sets
 * the lobby and the game platforms that launchGame uses. Download requests go through connection,
 * Wi-Fi, game-limit and free-space checks before GameDownloadHelper starts the transfer, and each
 * failed check is published as an error event instead of being thrown. Most per-game questions go
 * to the wrapper that GameWrapperFactory returns for that game.
 */
package com.bralevo.game

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.bralevo.casino.gateway.game.messages.GameLimitsResponse
import com.bralevo.core.client.api.IEventHandler
import com.bralevo.game.download.GameDownloadHelper
import com.bralevo.game.download.GameDownloadInfoProvider
import com.bralevo.game.download.GamePackageManager
import com.bralevo.game.download.GamePreDownloadManager
import com.bralevo.game.download.GameState
import com.bralevo.game.download.GameUpdateHelper
import com.bralevo.game.multiplegames.MultipleGamesManagerImpl
import com.bralevo.gameplatform.NCGamePlatform
import com.bralevo.gameplatform.NGMLauncher
import com.bralevo.middle.GamesInterface
import com.bralevo.middle.Lobby
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.downloadmanager.DownloadManager
import com.bralevo.middle.favorites.FavoritesImpl
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.jackpot.JackpotManagerImpl
import com.bralevo.middle.model.Category
import com.bralevo.middle.network.Network
import com.bralevo.middle.recentlyplayed.RecentlyPlayedImpl
import com.bralevo.middle.search.SearchImpl
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.suggestedgames.SuggestedGamesImpl
import com.bralevo.middle.userservice.UserService
import com.bralevo.ngm.uicore.platform.AndroidGameLoader
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.ReconnectionManager
import com.bralevo.unified.commons.analytics.AnalyticsEvent
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.game.user.UserGameService
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameEngine
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.utils.AppPreferences
import com.bralevo.unified.multiple.MultipleGamesPlatform

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * Owns the sub-managers that the GameLayer getters return. It is also the layer that
 * GameManagementImpl and GameSwitcherImpl receive as `this` while the constructor is still
 * running.
 */
class GameLayerImpl
/**
 * Creates the game layer.
 */
(
    private val context: Context,
    private val network: Network,
    private val userService: UserService,
    private val repository: Repository,
    private val gamesRepository: GamesRepository,
    private val reconnectionManager: ReconnectionManager,
    multiDomain: MultiDomain,
    private val analytics: Analytics,
    okHttpClient: OkHttpClient,
    private val contentFilter: ContentFilter,
    settings: Settings,
    userGameService: UserGameService
) : GameLayer {

    // Passed to GameDownloadHelper and GameUpdateHelper, which publish into it. It is a
    // PublishSubject, so a subscriber only gets events emitted after it subscribes.
    private val gamesStateSubject = PublishSubject.create<GameLayer.StateChangedEvent>()
    // Carries download and update failures as ordinary items. Because they are sent with onNext,
    // the stream never terminates and later errors still reach every subscriber.
    private val gameErrorsSubject = PublishSubject.create<Throwable>()
    // Passed only to GameDownloadHelper and handed out unchanged by getGameDownloadedObservable.
    private val gameDownloadedSubject = PublishSubject.create<LobbyGameInfo>()

    private val gameManagement: GameManagementImpl
    private val search: SearchImpl
    private val recentlyPlayed: RecentlyPlayedImpl
    private val suggestedGames: SuggestedGamesImpl
    private val gameSwitcher: GameSwitcherImpl
    private val jackpotManager: JackpotManagerImpl
    private val favoritesImpl: FavoritesImpl
    private val multipleGamesManager: MultipleGamesManagerImpl

    private val gameDownloadHelper: GameDownloadHelper
    private val gameUpdateHelper: GameUpdateHelper
    private val gamePreDownloadManager: GamePreDownloadManager
    // Becomes true only at the end of init(). setInitialized can also change it directly.
    private var isInitialized: Boolean = false

    // Assigned in init(). Any launch before that throws when launchGame reaches the
    // unavailable-game dialog or openGameInfo.
    private lateinit var lobby: Lobby

    init {
        gameManagement = GameManagementImpl(context, this, gamesRepository, settings)
        search = SearchImpl(gamesRepository)
        recentlyPlayed = RecentlyPlayedImpl(gamesRepository)
        suggestedGames = SuggestedGamesImpl(gamesRepository, repository)
        // Receives recentlyPlayed, which is why recentlyPlayed is constructed before it.
        gameSwitcher = GameSwitcherImpl(
            repository,
            gamesRepository,
            this,
            recentlyPlayed,
            contentFilter,
        )
        jackpotManager = JackpotManagerImpl(
            network,
            userService,
            repository,
            gamesRepository,
            multiDomain,
            context,
            okHttpClient
        )
        favoritesImpl = FavoritesImpl(network, userService, gamesRepository, analytics)
        multipleGamesManager = MultipleGamesManagerImpl(
            context,
            gamesRepository,
            recentlyPlayed,
            userGameService
        )

        // Runs before the download helpers are created. init() later resets the same provider.
        GameDownloadInfoProvider.init(context)
        val gamePackageManager = GamePackageManager(context)
        val downloadManager: DownloadManager = DownloadManager.get()

        gameDownloadHelper = GameDownloadHelper(
            context,
            gamesRepository,
            downloadManager,
            gamePackageManager,
            gamesStateSubject,
            gameErrorsSubject,
            gameDownloadedSubject,
            okHttpClient
        )
        // Built after gameDownloadHelper because it takes that helper as an argument. Both helpers
        // share one DownloadManager, one GamePackageManager and the same state subject.
        gameUpdateHelper = GameUpdateHelper(
            context,
            repository,
            gamesRepository,
            downloadManager,
            gamePackageManager,
            recentlyPlayed,
            gamesStateSubject,
            gameDownloadHelper
        )

        gamePreDownloadManager = GamePreDownloadManager(context, gamePackageManager, gamesRepository, repository)


    }

    override fun isInitialized(): Boolean = isInitialized

    override fun setInitialized(isInitialized: Boolean) {
        this.isInitialized = isInitialized
    }

    // The order matters. The provider is reset and the lobby stored before the platforms start,
    // and subscribe() runs once now and again on every connect or resubscribe event.
    override fun init(middleLayer: MiddleLayer, lobby: Lobby) {
        GameDownloadInfoProvider.reset()
        this.lobby = lobby
        initPlatforms(middleLayer, lobby)
        subscribe()

        network.connectEventObservable.subscribe { subscribe() } // re-subscribe on connect
        network.reSubscribeEventObservable.subscribe { subscribe() }


        gameDownloadHelper.onStart()
        gameUpdateHelper.onStart()

        // This subscription has no consumer, so whatever the recently played stream emits is
        // dropped here. Only the act of subscribing has an effect.
        recentlyPlayed.allRecentlyPlayed.subscribe()

        reconnectionManager.observeConnection().subscribe { }

        // Set last. If any earlier step throws, isInitialized stays false.
        setInitialized(true)
    }

    // Stores the launch start time under the success event key. The false game-switch flag makes
    // this launch subject to the 3-second repeat guard in launchGame.
    override fun startGame(activity: Activity, launchGameParams: LaunchGameParams) {
        analytics.saveEventStartTime("game_launch_success", System.currentTimeMillis())
        launchGame(activity, launchGameParams.gameSwitch(false))
    }

    // A switch skips the repeat guard. network.reSubscribe() runs after launchGame returns, even
    // when launchGame refused to start the game.
    override fun switchGame(activity: Activity, launchGameParams: LaunchGameParams) {
        launchGame(activity, launchGameParams.gameSwitch(true))
        network.reSubscribe()
    }

    override fun getLobbyGames(category: Category): List<LobbyGameInfo> {
        // The id is compared case-insensitively, so "Recently_Played" also matches. That category
        // shows recently played games merged with suggestions instead of the repository's own
        // list.
        return if (category.id.equals("recently_played", ignoreCase = true)) {
            suggestedGames.getMergedGamesList(recentlyPlayed.recentlyPlayedList)
        } else gamesRepository.getLobbyGames(category)
    }

    override fun getCategory(id: String): Category? = gamesRepository.getCategory(id)

    // The parse is deferred until subscription. A lines value of "25" emits 25, while "" or "x"
    // fails with NoSuchFieldException.
    override fun getGameLines(gameInfo: GameInfo): Single<Int> = Single.defer {
        val lines = gameInfo.lines.toIntOrNull()
        if (lines != null) Single.just(lines) else Single.error(NoSuchFieldException())
    }

    override fun getGameBetsPerLine(gameInfo: GameInfo): Single<LongArray> {
        return Single.defer {
            // The repository is queried only for a logged-in user while config game details are
            // disabled. If that query fails, the bets come from the game info. Every other case
            // uses the game info's bets directly.
            return@defer if (userService.userState.isLoggedIn && !repository.licenseeSettings.isConfigGameDetailsEnabled) {
                gamesRepository.getBetsPerLine(gameInfo.id)
                    .onErrorResumeNext(getDemoBetsPerLine(gameInfo))
                    .flatMap { Single.just(it) }
            } else {
                getDemoBetsPerLine(gameInfo)
            }
        }
    }

    // The formatted bets always come from the game info's own field, never from the repository.
    override fun getFormattedBetsPerLine(gameInfo: GameInfo): Single<String> {
        return Single.defer {
            return@defer getFormattedDemoBetsPerLine(gameInfo)
        }
    }

    override fun getGameSize(gameInfo: GameInfo): Single<Long> {
        return gameDownloadHelper.getGameSize(gameInfo)
    }

    // Reads the size that saveGameSize stored earlier under the game id. The preference read
    // happens at subscription time.
    override fun getDownloadedGameSize(gameInfo: GameInfo): Single<Long> {
        return Single.defer{
            return@defer Single.just(AppPreferences.instance(context).getGameSize(gameInfo.id))
        }
    }

    override fun hasTranslation(language: String): Single<Boolean> = gameUpdateHelper.hasTranslation(language)

    override fun updateGames(@GameEngine.Type engine: Int) {
        gameUpdateHelper.updateGames(engine)
    }

    override fun updateGames(engine: Int, gamesToUpdate: List<GameInfo>) {
        gameUpdateHelper.updateGames(engine, gamesToUpdate)
    }

    // The size is saved first, even when the update is then refused for missing connection or
    // Wi-Fi.
    override fun updateGame(gameInfo: GameInfo, skipWifiCheck: Boolean) {
        saveGameSize(gameInfo)
        if (!AndroidUtils.hasConnection(context)) {
            publishNoInternetError(gameInfo)
            return
        } else if (skipWifiCheck || gameManagement.checkWifiOnly()) {
            val state = getGameState(gameInfo)
            // These four states mean a transfer or update check may still be active, so it is
            // cancelled before the files are deleted.
            if (state === GameState.Downloading ||
                state === GameState.Paused ||
                state === GameState.CheckingUpdate ||
                state === GameState.WaitingForUpdate
            ) {
                cancelDownload(gameInfo)
            }
            // The old files are deleted before the new download starts; downloadGame runs only
            // from onCompleted, so the two never overlap. downloadGame here receives the same
            // skipWifiCheck value.
            gameDownloadHelper.deleteGame(gameInfo, object : GameUpdateHelper.CompletableAction {
                override fun onCompleted() {
                    downloadGame(gameInfo, skipWifiCheck)
                }
            })
        } else {
            publishWifiError(gameInfo)
        }
    }

    // The checks run in order: connection, Wi-Fi, game limit, then free space. Only the first
    // failing check publishes its error.
    override fun downloadGame(gameInfo: GameInfo, skipWifiCheck: Boolean) {
        if (!AndroidUtils.hasConnection(context)) {
            publishNoInternetError(gameInfo)
        } else if (!skipWifiCheck && !gameManagement.checkWifiOnly()) {
            publishWifiError(gameInfo)
        } else if (getGameState(gameInfo) !== GameState.Paused && !gameManagement.checkGameLimit()) {
            publishGameLimitError(gameInfo)
        } else {
            // The size arrives asynchronously, so the free-space check and the download start run
            // in the callback. If fetching the size fails, downloadGameErrorConsumer only prints
            // the error and nothing is published to gameErrorsSubject.
            getGameSize(gameInfo).subscribe(
                {
                    // keep 100 MB of free space on top of the game size
                    if (gameManagement.freeSpace > it + 104857600L) {
                        // The wrapper prepares the game with an empty list before the helper
                        // starts the download.
                        GameWrapperFactory.getGameWrapper(gameInfo).prepareForDownloading(gameInfo, emptyList())
                        saveGameSize(gameInfo)
                        gameDownloadHelper.startDownload(gameInfo)
                    } else {
                        publishSpaceLimitError()
                    }
                }, downloadGameErrorConsumer
            )
        }
    }

    // The size is fetched and stored asynchronously. When fetching fails, the stored size stays as
    // it was and the error is only printed.
    private fun saveGameSize(gameInfo: GameInfo) {
        getGameSize(gameInfo).subscribe(
            {
                AppPreferences.instance(context).putGameSize(gameInfo.id, it)
            }, saveGameSizeErrorConsumer
        )
    }

    private fun publishSpaceLimitError() {
        gameErrorsSubject.onNext(GameLayer.NotEnoughSpaceException())
    }

    // This overload always enforces the Wi-Fi rule.
    override fun downloadGame(gameInfo: GameInfo) {
        downloadGame(gameInfo, false)
    }

    private fun publishNoInternetError(gameInfo: GameInfo) {
        gameErrorsSubject.onNext(GameLayer.NoInternetException(gameInfo))
    }

    private fun publishGameLimitError(gameInfo: GameInfo) {
        gameErrorsSubject.onNext(GameLayer.GameLimitReachedException(gameInfo))
    }

    private fun publishWifiError(gameInfo: GameInfo) {
        gameErrorsSubject.onNext(GameLayer.OnlyWifiException(gameInfo))
    }

    override fun pauseDownload(gameInfo: GameInfo) {
        gameDownloadHelper.pauseDownload(gameInfo, false)
    }

    override fun cancelDownload(gameInfo: GameInfo) {
        gameDownloadHelper.cancelDownload(gameInfo)
    }

    // The same four in-progress states as in updateGame are cancelled before deletion. No callback
    // is passed, so nothing waits for deletion, and the recently played records are removed right
    // away.
    override fun removeGame(gameInfo: GameInfo) {
        val state = getGameState(gameInfo)
        if (state === GameState.Downloading ||
            state === GameState.Paused ||
            state === GameState.CheckingUpdate ||
            state === GameState.WaitingForUpdate
        ) {
            cancelDownload(gameInfo)
        }
        gameDownloadHelper.deleteGame(gameInfo, null)

        recentlyPlayed.removeRecords(gameInfo)
    }

    override fun getFavorites(): Observable<List<LobbyGameInfo>> = favoritesImpl.getFavorites()

    override fun isFavorite(gameInfo: GameInfo): Boolean = favoritesImpl.isFavorite(gameInfo)

    override fun addFavorite(gameInfo: GameInfo) {
        favoritesImpl.addFavorite(gameInfo)
    }

    override fun removeFavorite(gameInfo: GameInfo) {
        favoritesImpl.removeFavorite(gameInfo)
    }

    // All three conditions must hold: the licensee allows logged-out demo mode, the game has fun
    // mode enabled, and its wrapper supports demo mode.
    override fun isDemoModeSupported(gameInfo: GameInfo): Boolean {
        return repository.licenseeSettings.demoMode.isLoggedOutEnabled
                && !gameInfo.isFunModeDisabled
                && GameWrapperFactory.getGameWrapper(gameInfo).isDemoModeSupported
    }

    // Same rule as isDemoModeSupported, except that it checks the licensee's logged-in demo
    // setting.
    override fun isDemoModeLoggedInSupported(gameInfo: GameInfo): Boolean {
        return repository.licenseeSettings.demoMode.isLoggedInEnabled
                && !gameInfo.isFunModeDisabled
                && GameWrapperFactory.getGameWrapper(gameInfo).isDemoModeSupported
    }

    override fun isQuickSwitchSupported(gameInfo: GameInfo): Boolean {
        return GameWrapperFactory.getGameWrapper(gameInfo).isQuickSwitchSupported
    }

    // Builds fresh download info from the game's wrapper on every call, so the state reflects the
    // wrapper at that moment.
    override fun getGameState(gameInfo: GameInfo): GameState {
        return GameWrapperFactory.getGameWrapper(gameInfo).createDownloadInfo(gameInfo).state
    }

    override fun getGameStateObservable(): Observable<GameLayer.StateChangedEvent> {
        // Every favorites emission becomes an empty StateChangedEvent, so a favorites change also
        // triggers a refresh. sample keeps at most the latest event in each 16 ms window and
        // delivers it on the main thread.
        return Observable.merge(gamesStateSubject, favoritesImpl.getFavorites().map(gameStateMapper))
            .sample(16L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    // Returned as is, so subscribers get errors on whatever thread published them, with no
    // sampling.
    override fun getGameDownloadErrorsObservable(): Observable<Throwable> {
        return gameErrorsSubject
    }

    override fun getGameDownloadProgressObservable(gameInfo: GameInfo): Observable<GameLayer.ProgressEvent> {
        return gameDownloadHelper.getGameDownloadProgressObservable(gameInfo)
    }

    override fun getGameDownloadedObservable(): Observable<LobbyGameInfo> {
        return gameDownloadedSubject
    }

    // Like getGameState, this builds new download info on every call.
    override fun getGameDownloadingProgress(gameInfo: GameInfo): Int {
        return GameWrapperFactory.getGameWrapper(gameInfo).createDownloadInfo(gameInfo).progress
    }

    override fun getSimpleGameJackpotObservable(gameInfo: GameInfo): Observable<String> {
        return jackpotManager.getSimpleGameJackpotObservable(gameInfo)
    }

    override fun getGameManagement(): GameManagementImpl {
        return gameManagement
    }

    override fun getSearch(): SearchImpl {
        return search
    }

    override fun getRecentlyPlayed(): RecentlyPlayedImpl {
        return recentlyPlayed
    }

    override fun getGameSwitcher(): GameSwitcherImpl {
        return gameSwitcher
    }

    override fun getMultipleGamesManager(): MultipleGamesManagerImpl {
        return multipleGamesManager
    }

    // The AndroidGameLoader is set on the launcher before NCGamePlatform.init receives that
    // launcher. Both platforms share one GamesInterface.
    private fun initPlatforms(middleLayer: MiddleLayer, lobby: Lobby) {
        val gamesInterface = GamesInterface(context, middleLayer, lobby)
        NGMLauncher.get().gameModuleLoader = AndroidGameLoader()
        NCGamePlatform.init(context, gamesInterface, NGMLauncher.get())
        MultipleGamesPlatform.init(gamesInterface)
    }

    override fun removeUnnecessaryGames() {
        // Runs only when the licensee does not keep downloaded games. The set of stored ids is
        // captured once, at call time.
        if (!repository.licenseeSettings.isLeaveDownloadedGames) {
            val storedGames = HashSet<String>()
            for (game in gamesRepository.getGames(true)) {
                storedGames.add(game.id)
            }

            for (gameWrapper in GameWrapperFactory.ALL) {
                // Each emission lists the codes a wrapper has downloaded, and any code not in the
                // stored set is removed under that wrapper's engine type. For example, with stored
                // {A, B} and downloaded [A, C], only C is removed.
                gameWrapper.observeDownloadedGames.subscribe { games ->
                    for (gameCode in games) {
                        if (!storedGames.contains(gameCode)) {
                            removeGame(GameInfo.create(gameCode, gameWrapper.engineType))
                        }
                    }
                }
            }
        }
    }

    override fun downloadGamesFromPreviousBuilds() {
        val gamesFromPreviousBuilds = ArrayList<GameInfo>()
        // removeGamesFromPreviousBuilds is called before the licensee setting is checked, so it
        // runs even when nothing will be downloaded. Codes the repository does not know are
        // skipped.
        for (gameWrapper in GameWrapperFactory.ALL) {
            if (gameWrapper.hasGamesFromPreviousBuilds()) {
                for (gameCode in gameWrapper.removeGamesFromPreviousBuilds()) {
                    val game = gamesRepository.getGame(gameCode)
                    if (game != null) {
                        gamesFromPreviousBuilds.add(game)
                    }
                }
            }
        }
        if (!repository.licenseeSettings.isCopyGamesFromPreviousBuilds) return
        for (game in gamesFromPreviousBuilds) {
            // Uses the overload that enforces the Wi-Fi rule, so each game can still be refused
            // with an error event.
            downloadGame(game)
        }
    }

    override fun unpackPreDownloadedGames(): Completable {
        return gamePreDownloadManager.unpackPreDownloadedGames()
    }

    override fun getGameInstallationDate(game: LobbyGameInfo): Long {
        // The cast throws ClassCastException for a LobbyGameInfo that is not a GameInfo.
        val gameInfo = game as GameInfo
        val downloadInfo = GameWrapperFactory.getGameWrapper(gameInfo).createDownloadInfo(gameInfo)
        return downloadInfo.installationDate
    }

    // Runs from init() and again after each connect or resubscribe event. Each run starts the
    // jackpot manager and registers the game-limits handler.
    private fun subscribe() {
        jackpotManager.onStart()

        network.networkManager.registerEventHandler(gameLimitsHandler, GameLimitsResponse::class.java)
    }

    private fun launchGame(activity: Activity, params: LaunchGameParams) {
        // The passed gameInfo wins; otherwise the lobby game is looked up by id. When both are
        // null the game is unavailable.
        val gameInfo = params.gameInfo ?: gamesRepository.getLobbyGame(params.gameId, params.htmlGameLaunch)

        // The resolved game is written back into params, so the wrapper receives it even when only
        // an id was passed.
        params.gameInfo = gameInfo

        // A null result from the filter means the game is filtered out, and it gets the same
        // unavailable dialog as a game that could not be found.
        val filteredItem = contentFilter.filterItem(params.gameInfo)
        if (gameInfo == null || filteredItem == null) {
            lobby.commonDialogs.builder()
                .message(I18N.get("LOBBY_GAME_INFO_GAME_UNAVAILABLE"))
                ?.show(activity)
            return
        }

        val gameState = getGameState(gameInfo)
        // A game with an update pending is updated instead of launched, with the Wi-Fi rule
        // enforced.
        if (gameState === GameState.CheckingUpdate || gameState === GameState.WaitingForUpdate) {
            updateGame(gameInfo, false)
            return
        }

        // This is null when the game's technology has no settings entry, and then version is null
        // too.
        val type =
            repository.configs.gameContent.gameTechnologiesSettings[gameInfo.gameTechnology]?.setting
        val version = type?.getGameVersion(gameInfo.id)

        // blockingGet blocks the calling thread until hasTranslation emits, and throws if it
        // fails.
        if (gameInfo.engineType == 2 && gameState === GameState.Installed) {
            val translationUpdateAvailable = hasTranslation(
                gameInfo,
                NCGamePlatform.get().lobby.getLanguage(true)
            ).blockingGet()

            // The game is updated instead of launched when the configured version differs from the
            // installed one, including a null configured version, or when hasTranslation emits
            // false.
            if (version != GameWrapperFactory.getGameWrapper(gameInfo).createDownloadInfo(gameInfo).gameVersion || !translationUpdateAvailable) {
                updateGame(gameInfo, false)
                return
            }
        }

        // Launch source defaults to "unknown" and is passed to openGameInfo and the analytics
        // events.
        val launchSource = params.analyticsParams["{game_source}"] as String? ?: "unknown"

        // A game that is not installed opens its info screen instead of starting.
        if (gameState !== GameState.Installed) {
            lobby.openGameInfo(activity, gameInfo.id, gameSource = launchSource)
            return
        }
        // A normal start within 3000 ms of the previous passing launch is logged and dropped. A
        // game switch passes regardless.
        if (!allowedGameLaunch && !params.isGameSwitch) {
            Log.e("GameLayerImpl", "Game launch has been prevented due to launch timeout")
            return
        }
        // The flag is cleared by switches too, so a switch also blocks normal starts for the next
        // 3000 ms. The reset is posted to the main looper.
        allowedGameLaunch = false
        Handler(Looper.getMainLooper()).postDelayed(
            { allowedGameLaunch = true }, 3000
        )

        // The played date is recorded before the switcher is told and before the wrapper starts
        // the game.
        recentlyPlayed.saveLastPlayedDate(gameInfo, Date())
        if (params.isGameSwitch) {
            gameSwitcher.onGameSwitch(gameInfo)
        } else {
            gameSwitcher.onGameStart(gameInfo)
        }

        // Looked up again by id even when params carried a gameInfo. If the repository has no
        // lobby game for that id, this throws IllegalArgumentException and the game does not
        // start.
        val lobbyGame = requireNotNull(
            gamesRepository.getLobbyGame(
                gameInfo.id,
                params.htmlGameLaunch
            )
        ) { "Required value was null." }
        val gameTypeNew = lobbyGame.gameType
        val gameWrapper = GameWrapperFactory.getGameWrapper(
            gameInfo
        )
        // Missing keys give an empty string. A missing or null quick-switch direction also becomes
        // empty.
        val source =
            if (params.analyticsParams.containsKey("{source}")) params.analyticsParams["{source}"] as String else ""
        val quickSwitchDirection =
            if (params.analyticsParams.containsKey("{quickSwitchDirection}")) params.analyticsParams["{quickSwitchDirection}"] as String? ?: "" else ""

        val gamePlayModeEvent = Events.just(
            if (params.isRealMode) {
                "game_start_play_for_real"
            } else {
                "game_start_play_for_fun"
            }
        )

        val EMPTY_PROMOTION_NAME = ""

        // The event order is play mode, then an optional source event, then "game_start". For
        // "promo_banner" that gives three events with the promotion name filled in, and for any
        // unlisted source filterNotNull leaves two.
        val launchGameAnalyticsEvents = mutableListOf(
            gamePlayModeEvent,
            when (launchSource) {
                "push_msg" -> Events.just("game_start_push")
                "bonus_msg" -> Events.just("game_start_bonus")
                "promo_banner" -> Events.just("game_start_promotion").withPlaceholder(
                    "{promotion_name}",
                    if (params.analyticsParams.containsKey("{promotion_name}")) params.analyticsParams.getValue(
                        "{promotion_name}"
                    ) else EMPTY_PROMOTION_NAME
                )

                else -> null
            },
            Events.just("game_start")
        )
            .filterNotNull()

        // Every event gets the same placeholder values, taken from this launch.
        launchGameAnalyticsEvents.forEach {
            analytics.sendEvent(
                it.withCommonLaunchGamePlaceholders(
                    gameId = gameInfo.id,
                    category = gameTypeNew,
                    gameTypeNew = gameTypeNew,
                    gameType = gameWrapper.gameType,
                    source = source,
                    gameSource = launchSource,
                    quickSwitchDirection = quickSwitchDirection,
                    gameName = lobbyGame.name,

                    )
            )
        }


        // Params are enriched with the licensee's multiple-games flag and brand name, and then the
        // wrapper starts the game.
        gameWrapper.startGame(
            activity,
            params
                .multipleGamesEnabled(repository.configs.licenseeSettings.isEnableMultipleGames)
                .brandName(repository.configs.licenseeSettings.brandName)
        )
    }

    // Fills the {gameType} and {game_type_new} placeholders from the caller's category value and
    // {game_type} from the wrapper's type. It puts the name under two spellings and returns the
    // receiver.
    private fun AnalyticsEvent.withCommonLaunchGamePlaceholders(
        gameId: String,
        category: String?,
        gameTypeNew: String?,
        gameType: String,
        source: String,
        gameSource: String,
        quickSwitchDirection: String,
        gameName: String,
    ): AnalyticsEvent {
        withPlaceholder("{gameId}", gameId)
            .withPlaceholder("{gameType}", category)
            .withPlaceholder("{game_type_new}", gameTypeNew)
            .withPlaceholder("{game_type}", gameType)
            .withPlaceholder("{source}", source)
            .withPlaceholder("{game_source}", gameSource)
            .withPlaceholder("{quickSwitchDirection}", quickSwitchDirection)
            .withPlaceholder("{gameName}", gameName)
            .withPlaceholder("{game_name}", gameName)
        return this
    }

    override fun hasTranslation(gameInfo: GameInfo, language: String): Single<Boolean> {
        return gameUpdateHelper.hasTranslation(gameInfo, language)
    }

    override fun isGameInForeground(gameCode: String): Boolean {
        // With no current game the id is null and the comparison returns false.
        val currentGameId = gameSwitcher.currentGameInfo?.id
        return currentGameId.equals(gameCode)
    }

    // Fails with NoSuchFieldException when the game info has no bets per line, and otherwise emits
    // them as a LongArray.
    private fun getDemoBetsPerLine(gameInfo: GameInfo): Single<LongArray> {
        return if (gameInfo.betPerLine == null) Single.error(NoSuchFieldException()) else gameInfo.betPerLine?.let {
            Single.just(it.toLongArray()) } ?: Single.error(
                NoSuchFieldException()
        )
    }

    // Fails with NoSuchFieldException when the formatted value is null.
    private fun getFormattedDemoBetsPerLine(gameInfo: GameInfo): Single<String> {
        val formattedBetPerLine = gameInfo.formattedBetPerLine
        return if(formattedBetPerLine != null) Single.just(formattedBetPerLine) else Single.error(NoSuchFieldException())
    }



    // Only prints the error. No item is sent to gameErrorsSubject.
    private val downloadGameErrorConsumer = Consumer<Throwable> {
        it.printStackTrace()
    }

    private val saveGameSizeErrorConsumer = Consumer<Throwable> { it.printStackTrace() }
    // Ignores the favorites list and always produces a new empty event.
    private val gameStateMapper = Function<List<LobbyGameInfo>, GameLayer.StateChangedEvent> {
        GameLayer.StateChangedEvent()
    }
    // Cleared by each launch that passes the repeat guard, and set back 3000 ms later by a
    // main-looper callback.
    private var allowedGameLaunch = true
    // Each coin size is converted to a Long, for example [1, 2, 5] becomes longArrayOf(1, 2, 5).
    // Nothing is saved when the coin sizes or the game group are null.
    private val gameLimitsHandler = object : IEventHandler<GameLimitsResponse> {
        override fun onEvent(response: GameLimitsResponse) {
            val data = response.data
            val gameGroup = data.gameGroup
            val bets = data.coinSizes
            if (bets != null) {
                val betsPerLine = LongArray(bets.size)
                for (i in bets.indices) {
                    betsPerLine[i] = bets[i].toLong()
                }
                if (gameGroup != null) {
                    gamesRepository.saveBetsPerLine(gameGroup, betsPerLine).subscribe()
                }
            }
        }
    }
}
