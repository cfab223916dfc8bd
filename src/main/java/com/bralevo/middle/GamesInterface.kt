/*
 * Connects the games side to the middle layer by implementing GamesLobbyInterface, so a game
 * screen reaches users, balances, configuration, URLs and lobby screens through one object. Most
 * members pass straight through: screens and dialogs go to lobby, and data comes from the
 * MiddleLayer services or from the repository's licensee and regulation configs. Reactive sources
 * from the middle layer are in io.reactivex types; RxBridge.create turns them into the rx package
 * types the interface declares. The class stores no state of its own. Each property reads its
 * source again on every access, so the result follows the current login, mode and config.
 */
package com.bralevo.middle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.bralevo.game.GameLayer
import com.bralevo.game.download.GameState
import com.bralevo.game.web.Html5HtcmdConfigUrlAdapter
import com.bralevo.gameplatform.GameLaunchMode
import com.bralevo.gameplatform.overlay.view.game.IClockWidget
import com.bralevo.gameplatform.overlay.view.game.IGameRegulationsPanel
import com.bralevo.gameplatform.overlay.view.game.IRegulationButton
import com.bralevo.gameplatform.reconnection.NgmReconnectionManagerImpl
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.features.krise.SuiteHelper
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.gameadvisor.GameAdvisorManager
import com.bralevo.middle.leaderboard.ILeaderboardHelper
import com.bralevo.middle.network.Network
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.ums.UmsService
import com.bralevo.middle.userservice.BrokenGamesInfo
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.GamePreferences
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.IMSEngagementMessagesManager
import com.bralevo.unified.commons.IRegulationManager
import com.bralevo.unified.commons.IWindowSessionManager
import com.bralevo.unified.commons.ReconnectionManager
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.WaitingMessagesManager
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.analytics.SimpleAnalytics
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.dialogs.italy.ItalyDialogs
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.dialogs.spain.SpainDialogs
import com.bralevo.unified.commons.game.GameTour
import com.bralevo.unified.commons.game.IGameLoadingScreenView
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.game.QuickGameSwitch
import com.bralevo.unified.commons.game.multiple.MultipleGamesManager
import com.bralevo.unified.commons.game.multiple.MultipleGamesWheel
import com.bralevo.unified.commons.game.user.UserGameService
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.GameMenuCommunicator
import com.bralevo.unified.commons.menu.INotificationPanel
import com.bralevo.unified.commons.model.BalanceState
import com.bralevo.unified.commons.model.CurrencyFormat
import com.bralevo.unified.commons.model.GameEngine
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.GameTechnologySetting
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.model.NetPosition
import com.bralevo.unified.commons.model.RegulationConfig
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.commons.model.UserInfo
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.commons.model.servertime.ServerTimeOffsetInfo
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.commons.webkit.ExternalPageParams
import com.bralevo.unified.commons.webkit.HtcmdUrlAdapter
import com.bralevo.unified.network.NCNetworkManager
import com.bralevo.utils.Utils
import com.bralevo.utils.log.Logger

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

import rx.Observable
import rx.Single

/**
 * Class for communication of Games Lobby with Unified Middle layer.
 */
class GamesInterface(
        private val context: Context,
        val middleLayer: MiddleLayer,
        val lobby: Lobby
) : GamesLobbyInterface {
    /**
     * These service references are read from middleLayer once, when the object is built; later
     * getters that go through middleLayer directly read it again on every call.
     */
    private val network: Network = middleLayer.network
    private val repository: Repository = middleLayer.repository
    private val multiDomain: MultiDomain = middleLayer.multiDomain
    private val gamesRepository: GamesRepository = middleLayer.gamesRepository
    private val settings: Settings = middleLayer.settings
    private val gameLayer: GameLayer = middleLayer.gameLayer
    private val userService: UserService = middleLayer.userService
    private val umsService: UmsService = middleLayer.umsService
    private val gameAdvisorManager: GameAdvisorManager = middleLayer.gameAdvisorManager

    /**
     * Both checks read the licensee config on every call. If no lock-screen config exists, no game
     * is locked and no password is accepted.
     */
    override val gameLockScreen: GamesLobbyInterface.GameLockScreen = object : GamesLobbyInterface.GameLockScreen {
        override fun isGameLocked(gameId: String): Boolean {
            val settings = repository.configs.licenseeSettings.gameLockScreen
            // A game counts as locked only when the lock-screen config exists, is enabled, and
            // itself marks this gameId as locked.
            return settings != null && settings.isEnabled && settings.isGameLocked(gameId)
        }

        override fun validatePassword(password: String): Boolean {
            val settings = repository.configs.licenseeSettings.gameLockScreen
            // The password is compared with plain string equality against the configured value.
            return settings != null && settings.password == password
        }
    }

    /**
     * The configuration is valid exactly when the middle layer reports that it needs no further
     * validation.
     */
    override val isConfigurationValid: Boolean
        get() = !middleLayer.needValidation()

    override val userInfo: UserInfo
        get() = repository.userInfo

    override val userStateObservable: Observable<UserState>
        get() = RxBridge.create(userService.userStateObservable)

    override val loginEventObservable: Observable<LoginEvent>
        get() = RxBridge.create(middleLayer.userService.loginEventObservable)

    override val gameBalanceStateObservable: Observable<BalanceState>
        get() = RxBridge.create(userService.gameBalanceStateObservable)

    override val totalBalanceObservable: Observable<Long>
        get() = RxBridge.create(userService.totalBalanceObservable)

    override fun getRealGameBalance() {
        userService.getRealGameBalance()
    }

    /**
     * This is the ISO code of the language the language manager resolves for this context, not the
     * raw device locale.
     */
    override val language: String
        get() = middleLayer.languageManager.getLocalizedLanguage(context).isoCode

    /**
     * The `!!` makes this throw when the licensee config has no default language.
     */
    override val defaultLanguage: String
        get() = repository.configs.licenseeSettings.language.defaultLanguage!!

    override val currencySign: String
        get() {
            // The sign is looked up by the currency id of the current balance, so it changes when
            // the user's balance currency changes.
            val currencyId = repository.userInfo.balanceInfo.currencyId
            return repository.currencyConfig.getCurrencySign(currencyId)
        }

    override val flowId: String
        get() = middleLayer.userService.flowId

    /**
     * The regulations map is keyed by the regulation type that the login credentials derive from
     * the configured type for the user's jurisdiction; the `!!` throws when that key has no entry
     * or no response.
     */
    override val regulationResponse: RegulationResponse
        get() = repository.configs.regulations[repository.userInfo.loginCredentials.regulationTypeByJurisdiction(repository.regulationConfig.type)]?.regulationResponse!!

    override fun formatMoney(balanceInCents: Long): String {
        return userService.formatMoney(balanceInCents)
    }

    override val currencyFormat: CurrencyFormat
        get() {
            val currencyId = repository.userInfo.balanceInfo.currencyId
            return repository.currencyConfig.getCurrencyFormat(currencyId)
        }

    override fun logout(): Completable {
        return middleLayer.userService.logout()
    }

    /**
     * Without a connection, the no-internet alert is shown and login is never opened; the request
     * code and gameId are used only on the connected path.
     */
    override fun showLogin(activity: Activity, requestCode: Int, gameId: String) {
        if (!AndroidUtils.hasConnection(activity)) {
            commonDialogs.builder()
                    .message(I18N.get("LOBBY_NO_INTERNET_MESSAGE"))
                    ?.requestId(AlertDialogConstants.ALERT_ID_NO_INET)
                    ?.show(activity)
            return
        }
        lobby.openLogin(activity, requestCode, gameId)
    }

    override fun showBlockedGameDialog(fragmentManager: FragmentManager) {
        lobby.showBlockedGameDialog(fragmentManager)
    }

    override fun showShareDialog(activity: Activity) {
        // When sharing is disabled by the licensee, nothing is shown.
        if (repository.licenseeSettings.isShareEnabled) {
            val sharePopupStyle = middleLayer.repository.commonStyles.getConfigStyle ("popup_shared:share_dialog")
            // The image URL comes from the share popup style's content entry named by
            // DIALOG_IMAGE; the `!!` below throws when the style or that entry is missing.
            val url = sharePopupStyle?.getContentStyle(DIALOG_IMAGE)?.url
            commonDialogs.showShareDialog(activity, url!!)
        }
    }

    override fun shareApplication(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        // The invite text template gets the configured share path inserted and is then parsed as
        // HTML, so markup in the localized string becomes styled text in the shared message.
        val message = String.format(I18N.get("SHARE_DIALOG_INVITE_MESSAGE"), middleLayer.repository.defaultUrlsConfig.sharePath)
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message))
        intent.type = "text/html"
        context.startActivity(Intent.createChooser(intent, I18N.get("SHARE_DIALOG_INVITE_TITTLE")))
    }

    override val networkManager: NCNetworkManager
        get() = network.networkManager

    override val offlineNetworkManager: NCNetworkManager
        get() = network.offlineNetworkManager

    override val leaderboardHelper: ILeaderboardHelper
        get() = middleLayer.leaderboardHelper

    /**
     * The URL is built from three config steps: the game's technology, that technology's settings,
     * and their resources folder. A missing step is logged and gives an empty string, and so does
     * any exception.
     */
    override fun getResourcesServerUrl(gameId: String): String {
        try {
            // The second argument true makes the lookup search the full game list, not only lobby
            // games.
            val gameTechnology = gamesRepository.getGame(gameId, true)?.gameTechnology
            if (gameTechnology == null) {
                Logger.error("Missed gameTechnology for gameId: $gameId")
                return ""
            }
            val gameTechnologySettings = middleLayer.repository.configs.gameContent.gameTechnologiesSettings
            val gameTechnologySetting = gameTechnologySettings[gameTechnology]
            if (gameTechnologySetting == null) {
                Logger.error("Missed gameTechnologiesSettings for gameTechnology ${gameTechnology} and gameId: $gameId")
                return ""
            }
            val gameResourcePath = gameTechnologySetting.setting.gameResourcesFolder
            if (gameResourcePath == null) {
                Logger.error("Missed gameResourcesFolder for gameTechnology ${gameTechnology} and gameId: $gameId")
                return ""
            }
            // For example, folder "slots" and gamesVersion "12" give "slots/12", which is then
            // resolved against the CDN path after multi-domain processing, with a trailing slash
            // added.
            val gameVersion = "$gameResourcePath/${gameTechnologySetting.setting.gamesVersion}"
            return Utils.resolveRelativePath(gameVersion, multiDomain.processUrl(repository.licenseeEnvironmentConfig.gamesCdnPath) + "/")
        } catch (e: Exception) {
            Logger.error("getAssetsServerUrl: $gameId")
        }
        return ""
    }

    override fun getGameVersionById(gameId: String): String {
        // A game with no technology gives a null key, so the settings lookup finds nothing; the
        // `!!` then throws whenever any step yields no version.
        val gameVersion = repository.configs.gameContent.gameTechnologiesSettings
                .get(gamesRepository.getGame(gameId, true)?.gameTechnology)?.setting?.getGameVersion(gameId)
        return gameVersion!!
    }

    override fun openDepositPage(context: Context) {
        lobby.openDeposit(context)
    }

    override fun openDepositPage(context: Context, submenuSupported: Boolean) {
        lobby.openDeposit(context, submenuSupported)
    }

    override fun openImsPage(context: Context, pageType: String) {
        lobby.openImsPage(context, pageType)
    }

    override fun openImsPage(context: Context, title: String, urlId: String) {
        lobby.openImsPage(context, title, urlId)
    }

    override fun openImsPageWithCallback(activity: Activity, title: String?, urlId: String, requestCode: Int) {
        // The `!!` makes a null title throw before the lobby is called.
        lobby.openImsPageWithCallback(activity, title!!, urlId, requestCode)
    }

    override fun openUrl(context: Context, title: String, url: String) {
        // This overload passes an empty Bundle, so the lobby always gets a non-null params object.
        lobby.openUrl(context, title, url, Bundle ())
    }

    override fun openUrl(context: Context, externalPageParams: ExternalPageParams) {
        lobby.openUrl(context, externalPageParams)
    }

    override fun openUrl(context: Context, title: String, url: String, urlParams: Bundle?) {
        // A null urlParams throws here because of the `!!`, even though the parameter type allows
        // null.
        lobby.openUrl(context, title, url, urlParams!!)
    }

    override fun openSampleUrl(context: Context, title: String, url: String) {
        lobby.openSampleUrl(context, title, url)
    }

    override fun openSubmenu(context: Context, parentId: String, noDeposit: Boolean) {
        lobby.openSubmenu(context, parentId, noDeposit)
    }

    override fun openChat(context: Activity) {
        lobby.openChat(context)
    }

    override fun openGameHistory(context: Context, gameCode: String) {
        lobby.openGameHistory(context, gameCode)
    }

    /**
     * Disposing a game drops its game advisor data from the cache, so the next advisor check for
     * that game fetches the data again.
     */
    override fun onGameDispose(gameId: String) {
        gameAdvisorManager.removeFromCache(gameId)
    }

    /**
     * This resyncs state after a game closes: it checks the network, subscribes again, asks for a
     * fresh real balance, and clears the table balance.
     */
    override fun onReturnFromGame() {
        // The empty success and error handlers run the check only for its side effects; a failed
        // check is ignored and does not stop the steps below.
        network.checkNetworkConnection().subscribe({}, {})
        network.reSubscribe()
        getRealGameBalance()
        // The table balance is zeroed so that a balance held at a table inside the game is not
        // carried back into the lobby.
        userInfo.balanceInfo.tableBalance = 0
    }

    override fun launchGame(activity: Activity, params: LaunchGameParams) {
        gameLayer.startGame(activity, params)
    }

    override fun switchGame(activity: Activity, params: LaunchGameParams) {
        gameLayer.switchGame(activity, params)
    }

    override fun onGameClosed(gameId: String) {
        gameLayer.gameSwitcher.onGameClose(gameId)
    }

    override fun isSoundEnabled(): Boolean {
        return settings.isSoundEnabled
    }

    override fun setSoundEnabled(value: Boolean) {
        settings.isSoundEnabled = value
    }

    override fun isLeftHanded(): Boolean {
        return settings.isLeftHanded
    }

    override fun setLeftHanded(value: Boolean) {
        settings.isLeftHanded = value
    }

    override fun hasServerTimeSetting(): Boolean {
        return repository.configs.licenseeSettings.statusBar.isServerTimeEnabled
    }

    override fun makeGeoComplyCheck(activity: FragmentActivity?): Completable {
        // Without an activity, the helper is called with no fragment manager; with one, its
        // support fragment manager is passed so a dialog can be attached there.
        return if (activity == null) middleLayer.geoComplyHelper.showDialogIfNeeded()
        else middleLayer.geoComplyHelper.showDialogIfNeeded(activity.supportFragmentManager)
    }

    override fun isUserVerified(): Boolean {
        // A user is treated as verified exactly when the helper would not show the real-game
        // restriction.
        return !middleLayer.userVerificationHelper.isShowRealGameRestriction()
    }

    override fun showGameRestrictionDialog() {
        // This only raises the helper's flag; whatever reads that flag later decides when the
        // dialog is actually shown.
        middleLayer.userVerificationHelper.isShowGameRestrictionDialog = true
    }

    override fun getGameTechnologySetting(gameTechnology: String?): GameTechnologySetting {
        val settingWrapper = middleLayer.repository.configs.gameContent.gameTechnologiesSettings[gameTechnology]
        // A missing or null technology falls back to GameTechnologySetting.NULL, so callers never
        // get null.
        return settingWrapper?.setting ?: GameTechnologySetting.NULL
    }

    override fun convertToImsGameId(externalGameId: String): String {
        return middleLayer.gamesRepository.getImsGameId(externalGameId)
    }

    override fun showSuitePage(context: Context, suite: String, subpage: String) {
        // The suite URL is requested with the suite's parameters and the current game launch mode.
        // The subpage then picks a page template whose placeholders are filled from that URL, and
        // the result opens in an external page with a close button.
        RxBridge.create(middleLayer.getUrls.getUrl(UrlType.KRISE.id(), emptyMap(), SuiteHelper.suiteParams(suite, gameLaunchMode)))
                .map { path ->
                        when {
                            // Map and shop pages each send their own analytics event with the
                            // engagement-message source before the path is built.
                            subpage == SuiteHelper.SUBPAGE_MAP -> {
                                middleLayer.analytics.sendEvent(
                                        Events.just("map_opened")
                                        .withPlaceholder("{shop_source}", "engagement_msg")
                                )
                                SuiteHelper.toMapPage().replacePlaceholders(path)
                            }
                            subpage == SuiteHelper.SUBPAGE_SHOP -> {
                                middleLayer.analytics.sendEvent(
                                        Events.just("shop_opened")
                                        .withPlaceholder("{shop_source}", "engagement_msg")
                                )
                                SuiteHelper.toShopPage().replacePlaceholders(path)
                            }
                            else -> ""
                        }
                }
                .subscribe({
                    openUrl(context,
                            ExternalPageParams(it,
                                    SuiteHelper.suiteTitleForName(suite),
                                    closeButtonEnabled = true)
                    )
                }, { Logger.error("showSuitePage: $suite") })
    }

    override val gameLaunchMode: GameLaunchMode
        get() = when {
            isRealMode -> GameLaunchMode.REAL_MODE
            middleLayer.userService.userState.isLoggedIn && isDemoModeLoggedInEnabled && !isRealMode -> GameLaunchMode.FUN_IN_REAL_MODE
            else -> GameLaunchMode.FUN_MODE
        }

    override var isServerTimeEnabled: Boolean
        get() = settings.isServerTimeEnabled && middleLayer.repository.configs.licenseeSettings.statusBar.isServerTimeEnabled
        set(value) {
            settings.isServerTimeEnabled = value
        }

    override val isRegulationPanelEnabled: Boolean
        get() = repository.configs.licenseeSettings.statusBar.isRegulationPanelEnabled

    override val isLoggedInGameSessionTimerEnabled: Boolean
        get() = repository.userInfo.loginCredentials.regulationTypeByJurisdiction(regulationType).isLoggedInGameSessionTimerEnabled

    override fun getServerTimeLoginOffset(): Single<Long> {
        return RxBridge.create(umsService.serverTimeLoginOffset)
    }

    override fun getServerTimeOffset(): Single<ServerTimeOffsetInfo> {
        return RxBridge.create(umsService.serverTimeOffset)
    }

    override fun hasGameAdvisor(gameId: String): Single<Boolean> {
        return gameAdvisorManager.hasGameAdvisorData(gameId)
    }

    override fun hasInGameLobby(): Single<Boolean> {
        // The licensee flag is read once, when this is called, and wrapped as an already-completed
        // single; later config changes do not reach an existing subscriber.
        return RxBridge.create(io.reactivex.Single.just(repository.licenseeSettings.isInGameLobbyEnabled))
    }

    override val isMultiPlayRunned: Observable<Boolean>
        get() = middleLayer.gameLayer.multipleGamesManager.isMultiGameStarted

    override fun shouldShowGameAdvisorOnExit(): Boolean {
        // The advisor shows on exit unless the user has hidden it for now in settings.
        return !settings.isGameAdvisorTemporaryHidden
    }

    override fun showGameAdvisor(gameId: String, activity: Activity, requestCode: Int, requestData: Bundle) {
        lobby.openGameAdvisor(activity, requestCode, gameId, requestData)
    }

    override fun showInGameLobby(activity: Activity, requestCode: Int, currentGameId: String) {
        lobby.openInGameLobby(activity, requestCode, currentGameId)
    }

    override val regulationType: RegulationType
        get() = middleLayer.repository.regulationConfig.type

    override fun createGameLoadingScreen(context: Context, container: ViewGroup, gameId: String): IGameLoadingScreenView {
        return lobby.createGameLoadingScreen(context, container, gameId, repository.isWatermarkOnLoadingScreenEnabled())
    }

    override fun createQuickGameSwitch(context: Context, container: ViewGroup): QuickGameSwitch? {
        // When quick switching is disabled by the licensee, null is returned and the lobby is not
        // asked for a view.
        return if (middleLayer.repository.licenseeSettings.isQuickGameSwitchingEnabled) {
            lobby.createQuickGameSwitch(context, container)
        } else null
    }

    override val reconnectionManager: ReconnectionManager
        get() = NgmReconnectionManagerImpl(middleLayer.reconnectionManager)

    override fun isGameInstalled(gameId: String, launchGameParams: LaunchGameParams?): Boolean {
        // The HTML launch flag from the params chooses which game list is searched, and is false
        // when no params are given. A game not found counts as not installed.
        return gamesRepository.getGame(gameId, launchGameParams?.htmlGameLaunch ?: false)?.run {
            GameState.Installed == gameLayer.getGameState(this)
        } ?: false
    }

    override fun isGameExists(gameId: String, searchFullGameList: Boolean): Boolean {
        // This is true exactly when the repository finds the game in the chosen list.
        return gamesRepository.getGame(gameId, searchFullGameList)?.run {
            true
        } ?: false
    }

    override val windowSessionManager: IWindowSessionManager
        get() = middleLayer.windowSessionManager

    override val waitingMessagesManager: WaitingMessagesManager
        get() = middleLayer.waitingMessagesManager

    override fun getUrl(urlType: UrlType): Single<String> {
        return RxBridge.create(middleLayer.getUrls.getUrl(urlType))
    }

    override fun getUrl(urlTypeString: String, gameCode: String): Single<String> {
        // The game code goes under both "game_code" and "gamecode", so templates using either
        // spelling of the placeholder are filled.
        return RxBridge.create(middleLayer.getUrls.getUrl(urlTypeString,
                mapOf("game_code" to gameCode, "gamecode" to gameCode)
        ))
    }

    override fun getUrl(urlTypeString: String, gameCode: String, overridenPlaceholders: Map<String, String>): Single<String> {
        return RxBridge.create(middleLayer.getUrls.getUrl(urlTypeString,
                mapOf("game_code" to gameCode, "gamecode" to gameCode),
                overridenPlaceholders
        ))
    }

    override val commonDialogs: CommonDialogs
        get() = lobby.commonDialogs

    override val italyDialogs: ItalyDialogs
        get() = lobby.getItalyDialogs()

    override val spainDialogs: SpainDialogs
        get() = lobby.getSpainDialogs()

    override val realityCheckDialogs: RealityCheckDialogs
        get() = lobby.realityCheckDialogs

    override val regulationManager: IRegulationManager
        get() = middleLayer.regulationManager

    override fun createMultipleGamesWheel(context: Context, container: ViewGroup, handRight: Boolean): MultipleGamesWheel? {
        return lobby.createMultipleGamesWheel(context, container, handRight)
    }

    override val multipleGamesManager: MultipleGamesManager
        get() = middleLayer.gameLayer.multipleGamesManager

    override val analytics: SimpleAnalytics
        get() = middleLayer.analytics

    /**
     * Engine types 3 and 4 get an HTML5 adapter built from the current command mapping config, a
     * new one on each call; types 1 and 2 and any other value get null.
     */
    override fun getGameHtcmdUrlAdapter(@GameEngine.Type engineType: Int): HtcmdUrlAdapter? {
        return when (engineType) {
            1, 2 -> null
            3, 4 -> Html5HtcmdConfigUrlAdapter(repository.commandMappingConfig.get())
            else -> null
        }
    }

    override val licenseeName: String
        get() = middleLayer.repository.configs.licenseeSettings.licenseeName

    /**
     * A licensee config without a brand name gives an empty string, not null.
     */
    override val brandName: String
        get() = middleLayer.repository.configs.licenseeSettings.brandName ?: ""

    override val regulationConfig: RegulationConfig
        get() = repository.regulationConfig

    override val licenseeSettings: LicenseeSettings
        get() = repository.configs.licenseeSettings

    override val isHtmlGamePageTimeoutDisabled: Boolean
        get() = repository.licenseeSettings.isHtmlGamePageTimeoutDisabled

    override val isJsInterfaceEnabled: Boolean
        get() = repository.licenseeSettings.isJsInterfaceEnabled

    override fun openGameInfo(context: Context, nextGameId: String, gameSource: String) {
        lobby.openGameInfo(context, nextGameId, gameSource = gameSource)
    }

    override val gameTour: GameTour
        get() = middleLayer.gameTour

    override val gamesDownloadStateObservable: Observable<String>
        get() = RxBridge.create(middleLayer.gameLayer.gameStateObservable.map { "" })

    override fun removeGame(gameId: String) {
        // An unknown gameId does nothing; a game that is found is removed through the game layer.
        gamesRepository.getGame(gameId)?.run {
            gameLayer.removeGame(this)
        }
    }

    override val toasterMessageManager: IMSEngagementMessagesManager
        get() = middleLayer.toasterMessagesManager

    override fun getLobbyGameInfo(gameId: String): LobbyGameInfo? {
        return gamesRepository.getLobbyGame(gameId)
    }

    override fun openGameInfo(context: Context, gameId: String, numberOfOpenedGames: Int, gameSource: String) {
        lobby.openGameInfo(context, gameId, numberOfOpenedGames, gameSource)
    }

    override fun <T> showGameMenu(targetFragment: T) where T : Fragment, T : GameMenuCommunicator {
        lobby.showGameMenu(targetFragment)
    }

    override fun showDebugWindow(fragmentManager: FragmentManager) {
        lobby.showDebugWindow(fragmentManager)
    }

    override fun hideGameMenu(fm: FragmentManager) {
        lobby.hideGameMenu(fm)
    }

    override fun getFreeSpinsNotificationView(context: Context, container: ViewGroup): INotificationPanel {
        return lobby.getFreeSpinsNotificationView(context, container)
    }

    override fun getGoldenChipsNotificationView(context: Context, container: ViewGroup): INotificationPanel {
        return lobby.getGoldenChipsNotificationView(context, container)
    }

    override fun getNotificationView(context: Context, container: ViewGroup): INotificationPanel {
        return lobby.getNotificationView(context, container)
    }

    override fun getMenuAlertView(context: Activity, container: ViewGroup): View {
        return lobby.getMenuAlertView(context, container)
    }

    override fun getMenuAlertLeaderboardView(context: Activity, container: ViewGroup): View {
        return lobby.getMenuAlertLeaderboardView(context, container)
    }

    override fun getGameRegulationsPanel(context: Context): IGameRegulationsPanel {
        return lobby.getGameRegulationsPanel(context)
    }

    override fun getClockWidget(context: Context): IClockWidget {
        return lobby.getClockWidget(context)
    }

    override fun addLeaderBoardFragment(fragmentManager: FragmentManager, container: Int) {
        lobby.addLeaderBoardFragment(fragmentManager, container)
    }

    override val sessionStartTime: Long
        get() = middleLayer.userService.lastUserSessionStartTime

    override val isSslIgnoreEnabled: Boolean
        get() = repository.licenseeSettings.isIgnoreSslErrors

    override val isDemoModeLoggedInEnabled: Boolean
        get() = repository.licenseeSettings.demoMode.isLoggedInEnabled

    override val popupMessageManager: IMSEngagementMessagesManager
        get() = middleLayer.popupMessagesManager

    override val gamePreferences: GamePreferences
        get() = middleLayer.gamePreferences

    override fun isShowFreeSpinsOnGameLaunch(): Boolean {
        return middleLayer.repository.licenseeSettings.isShowFreeSpinsOnGameLaunch
    }

    override var isRealMode: Boolean
        get() = middleLayer.userGameService.isRealMode
        set(value) {
            middleLayer.userGameService.isRealMode = value
        }

    override fun gameModeObservable(): io.reactivex.Observable<Boolean> {
        return middleLayer.userGameService.gameModeObservable()
    }

    override fun krisePendingGames(): Maybe<BrokenGamesInfo> {
        return SuiteHelper.getKRisePendingGames(middleLayer)
    }

    override val userSessionTimerFormat: String
        get() = regulationConfig.type.timerFormat

    override val gameSessionTimerFormat: String
        get() = regulationConfig.type.gameSessionTimerFormat

    override val isLoginTimerEnabled: Boolean
        get() {
            // The logged-in fun-mode timer applies only to logged-in users, and the live demo
            // timer only to logged-out users, so at most one of these two can be true.
            val shouldShowTimerInDemoMode = middleLayer.userService.userState.isLoggedIn && regulationType.isInGameFunModeLoggedInUserSessionTimerEnabled
            val shouldShowTimerInLiveDemo = !middleLayer.userService.userState.isLoggedIn && regulationType.isInGameDemoModeUserSessionTimerEnabled
            val shouldShowTimer = isRealMode || shouldShowTimerInDemoMode || shouldShowTimerInLiveDemo
            // The master logged-in timer flag must also be on. For example, a logged-out user in
            // fun mode with the demo timer enabled sees the timer only when
            // isInGameLoggedInUserSessionTimerEnabled is true.
            return regulationType.isInGameLoggedInUserSessionTimerEnabled && shouldShowTimer
        }

    override val isInGameClockEnabled: Boolean
        get() {
            // PT never shows the clock and ES always shows it. Other regulation types decide by
            // mode and login state below.
            return if (RegulationType.PT != middleLayer.repository.regulationConfig.type) {
                if (RegulationType.ES == middleLayer.repository.regulationConfig.type) {
                    true
                } else {
                    val shouldShowClockInDemoMode = regulationType.isTimeEnabled && !isRealMode
                    val shouldShowClockInRealMode = regulationType.isLoggedInTimeEnabled && isRealMode
                    // A logged-in user gets the clock in any mode when both logged-in time flags
                    // are set, including the fun-game one.
                    val shouldShowClockInDemoModeLoggedUser = regulationType.isLoggedInTimeEnabled && regulationType.isLoggedInTimeFunGameEnabled && middleLayer.userService.userState.isLoggedIn
                    shouldShowClockInDemoMode || shouldShowClockInRealMode || shouldShowClockInDemoModeLoggedUser
                }
            } else false
        }

    override fun showNetLossCoolDownPanel(containerId: Int, supportFragmentManager: FragmentManager) {
        lobby.showNetLossCoolDownPanel(containerId, supportFragmentManager)
    }

    override val isWhiteLabelBuild: Boolean
        get() = context.resources.getBoolean(R.bool.isWhiteLabelBuild)

    override fun getUrl(urlTypeString: String, gameId: String, tableId: String?, networkId: String?, physicalTableId: String?, overridenPlaceholders: Map<String, String>): Single<String> {
        return RxBridge.create(middleLayer.getUrls.getUrl(urlTypeString,
                mapOf("game_code" to gameId,
                        "gamecode" to gameId,
                        "table_id" to (tableId ?: ""),
                        "network_id" to (networkId ?: ""),
                        "physical_table_id" to (physicalTableId ?: "")),
                overridenPlaceholders
        ))
    }

    override val userGameService: UserGameService
        get() = middleLayer.userGameService

    override fun gameMenuFooterEnabled(): Boolean {
        return repository.configs.licenseeSettings.gameMenuFooterEnabled
    }

    override fun getRegulationButton(root: ViewGroup): IRegulationButton {
        // The `!!` makes this throw when the lobby gives no regulation button.
        return lobby.getRegulationButton(root)!!
    }

    override fun getNetPositionObservable(isGameRoundActive: io.reactivex.Observable<Boolean>): io.reactivex.Observable<NetPosition> {
        // combineLatest emits only after both sources have emitted once. Positions are held back
        // while a round is active; when the round flag turns false, the latest held position is
        // emitted. For example, a position of 50 that arrives mid-round is delivered as soon as
        // the round ends. Results are observed on the main thread.
        return io.reactivex.Observable.combineLatest(middleLayer.userService.netPositionObservable,
                isGameRoundActive,
                BiFunction { position, isRoundActive -> position to isRoundActive })
                .filter { !it.second }
                .map { it.first }
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun isNetPositionAvailable(gameId: String): Boolean {
        val gameInfo = middleLayer.lobbyRepository.getLobbyGame(gameId)
        val type = repository.userInfo.loginCredentials.regulationTypeByJurisdiction(regulationType)
        // Net position is offered only in real mode, when the jurisdiction's regulation type
        // enables it, and for slot games. An unknown game has a null type and so gives false.
        return isRealMode && type.isNetPositionEnabled &&
                (GameInfo.GameType.SLOT.value == gameInfo?.gameType)
    }

    override val userName: String
        get() = repository.userInfo.loginCredentials.userName

    override val isLoggedIn: Boolean
        get() = repository.userInfo.isLoggedIn

    override fun getLanguage(convertToGameLanguage: Boolean): String {
        // When conversion is asked for, the language manager's JSON-request language is returned;
        // otherwise the localized ISO code from language is returned.
        return if (convertToGameLanguage) middleLayer.languageManager.getLanguageForJsonRequest(context) else language
    }

    override val currencyCode: String
        get() = repository.userInfo.balanceInfo.currencyId

    /**
     * Cheats are offered only in debuggable builds.
     */
    override fun isCheatsEnabled(context: Context): Boolean {
        // The infix `and` binds tighter than `!=`, so this masks the debuggable bit out of the
        // flags and tests it against zero.
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    override fun getVersionLabel(context: Context): String {
        return AndroidUtils.getVersionName(context)
    }

    companion object {
        /**
         * This is the content-style key for the share dialog image, used by showShareDialog inside
         * the "popup_shared:share_dialog" style.
         */
        const val DIALOG_IMAGE = "imageview:dialog_image"
    }
}
