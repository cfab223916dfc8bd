/*
 * Declares the contract through which game code reaches lobby services: URL lookup, navigation to
 * lobby pages, regulation and dialog helpers, balance, login and user-state streams, preferences
 * and settings. It mixes two Rx generations, rx.Observable and rx.Single beside io.reactivex
 * Observable, Completable and Maybe, so each member must be consumed with its own library's
 * operators or bridged. Many members build views or widgets from a caller-supplied Context and
 * container, leaving attachment and lifetime to the caller. Several members are nullable and must
 * be checked before use.
 */
package com.bralevo.unified.commons

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.bralevo.gameplatform.GameLaunchMode
import com.bralevo.gameplatform.overlay.view.game.IClockWidget
import com.bralevo.gameplatform.overlay.view.game.IGameRegulationsPanel
import com.bralevo.gameplatform.overlay.view.game.IRegulationButton
import com.bralevo.middle.leaderboard.ILeaderboardHelper
import com.bralevo.middle.userservice.BrokenGamesInfo
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.unified.commons.analytics.SimpleAnalytics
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
import com.bralevo.unified.commons.menu.GameMenuCommunicator
import com.bralevo.unified.commons.menu.INotificationPanel
import com.bralevo.unified.commons.model.BalanceState
import com.bralevo.unified.commons.model.CurrencyFormat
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
import com.bralevo.unified.commons.webkit.ExternalPageParams
import com.bralevo.unified.commons.webkit.HtcmdUrlAdapter
import com.bralevo.unified.network.NCNetworkManager

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

import rx.Single

interface GamesLobbyInterface {
    /**
     * Toaster and popup messages share one manager type, so both also report on-screen state
     * through MessageCallback's observable.
     */
    val toasterMessageManager: IMSEngagementMessagesManager
    val popupMessageManager: IMSEngagementMessagesManager
    /**
     * A null result means no lobby entry exists for that game id.
     */
    fun getLobbyGameInfo(gameId: String): LobbyGameInfo?
    fun getClockWidget(context: Context): IClockWidget
    fun getGameRegulationsPanel(context: Context): IGameRegulationsPanel
    val gamePreferences: GamePreferences
    /**
     * Uses the older rx.Observable, unlike getNetPositionObservable and gameModeObservable, which
     * use io.reactivex.
     */
    val isMultiPlayRunned: rx.Observable<Boolean>
    fun getGoldenChipsNotificationView(context: Context, container: ViewGroup): INotificationPanel
    fun getFreeSpinsNotificationView(context: Context, container: ViewGroup): INotificationPanel
    val sessionStartTime: Long
    val windowSessionManager: IWindowSessionManager
    /**
     * Every getUrl overload resolves its URL asynchronously as a Single; this one takes a UrlType
     * constant, the others take the identifier as a plain String plus game details.
     */
    fun getUrl(urlType: UrlType): Single<String>
    fun getUrl(urlType: String, gameCode: String): Single<String>
    fun getUrl(urlType: String, gameCode: String, overriddenPlaceholders: Map<String, String>): Single<String>
    /**
     * tableId, networkId and physicalTableId are nullable, so callers may pass null for any of
     * them.
     */
    fun getUrl(id: String, gameId: String, tableId: String?, networkId: String?, physicalTableId: String?,
               overriddenPlaceholders: Map<String, String>): Single<String>

    /**
     * launchGame and switchGame take the same LaunchGameParams and the Activity to start from.
     */
    fun launchGame(activity: Activity, params: LaunchGameParams)
    fun onGameClosed(gameId: String)
    fun onGameDispose(gameId: String)
    fun getRegulationButton(root: ViewGroup): IRegulationButton
    fun switchGame(activity: Activity, params: LaunchGameParams)
    fun shouldShowGameAdvisorOnExit(): Boolean
    /**
     * launchGameParams is nullable, so the check can run without launch parameters.
     */
    fun isGameInstalled(gameId: String, launchGameParams: LaunchGameParams?): Boolean
    fun showLogin(context: Activity, requestCode: Int, gameId: String)
    fun getGameTechnologySetting(gameTechnology: String?): GameTechnologySetting
    val userGameService: UserGameService
    /**
     * The activity defaults to null, so callers may omit it; the Completable signals success by
     * completing and failure by an error.
     */
    fun makeGeoComplyCheck(activity: FragmentActivity? = null): Completable
    val isWhiteLabelBuild: Boolean
    fun getNetPositionObservable(isGameRoundActive: Observable<Boolean>): Observable<NetPosition>
    fun isNetPositionAvailable(gameId: String): Boolean
    fun addLeaderBoardFragment(fragmentManager: FragmentManager, container: Int)
    fun createGameLoadingScreen(context: Context, container: ViewGroup, gameId: String): IGameLoadingScreenView
    val leaderboardHelper: ILeaderboardHelper
    /**
     * Nullable: a null result means no quick switch is provided and callers must skip it.
     */
    fun createQuickGameSwitch(context: Context, container: ViewGroup): QuickGameSwitch?
    val gameLockScreen: GameLockScreen
    fun removeGame(gameId: String)
    fun convertToImsGameId(externalGameId: String): String
    val analytics: SimpleAnalytics
    val isHtmlGamePageTimeoutDisabled: Boolean
    val isInGameClockEnabled: Boolean
    fun isGameExists(gameId: String, searchFullGameList: Boolean): Boolean
    /**
     * The stream itself is nullable, so callers must null-check before subscribing.
     */
    val gamesDownloadStateObservable: rx.Observable<String>?
    fun openImsPageWithCallback(activity: Activity, title: String?, urlId: String, requestCode: Int)
    val isConfigurationValid: Boolean

    /**
     * isGameLocked is asked per game id, while validatePassword takes only the password, so one
     * check applies regardless of which game is locked.
     */
    interface GameLockScreen {
        fun isGameLocked(gameId: String): Boolean
        fun validatePassword(password: String): Boolean
    }

    fun showSuitePage(context: Context, suite: String, subpage: String)

    val gameSessionTimerFormat: String
    val userSessionTimerFormat: String

    val isLoginTimerEnabled: Boolean
    val isLoggedInGameSessionTimerEnabled: Boolean
    val isRegulationPanelEnabled: Boolean

    /**
     * As a Maybe it emits BrokenGamesInfo at most once, completes empty when there is none, or
     * errors.
     */
    fun krisePendingGames(): Maybe<BrokenGamesInfo>

    fun openChat(context: Activity)

    fun hasGameAdvisor(gameId: String): Single<Boolean>

    /**
     * Writable, unlike hasServerTimeSetting, which is a read-only query.
     */
    var isServerTimeEnabled: Boolean

    fun hasServerTimeSetting(): Boolean

    var isRealMode: Boolean

    val commonDialogs: CommonDialogs

    fun getGameVersionById(gameId: String): String

    fun hasInGameLobby(): Single<Boolean>

    fun hideGameMenu(fm: FragmentManager)

    fun openDepositPage(context: Context)

    /**
     * Same as the one-argument overload plus the submenuSupported flag.
     */
    fun openDepositPage(context: Context, submenuSupported: Boolean)

    fun shareApplication(context: Context)

    fun openSubmenu(context: Context, parentId: String, noDeposit: Boolean)

    fun openGameInfo(context: Context, nextGameId: String, gameSource: String)

    /**
     * Unlike the three-argument overload, this one also passes the number of currently opened
     * games.
     */
    fun openGameInfo(context: Context, gameId: String, numberOfOpenedGames: Int, gameSource: String)

    /**
     * urlParams may be null when no extra parameters are needed.
     */
    fun openUrl(context: Context, title: String, url: String, urlParams: Bundle?)

    fun getGameHtcmdUrlAdapter(engineType: Int): HtcmdUrlAdapter?

    fun openUrl(context: Context, externalPageParams: ExternalPageParams)

    /**
     * Gives only the login offset as a Long; getServerTimeOffset returns the fuller
     * ServerTimeOffsetInfo.
     */
    fun getServerTimeLoginOffset(): Single<Long>

    fun getServerTimeOffset(): Single<ServerTimeOffsetInfo>

    val brandName: String

    val licenseeName: String

    val licenseeSettings: LicenseeSettings

    val flowId: String

    val gameBalanceStateObservable: rx.Observable<BalanceState>

    val loginEventObservable: rx.Observable<LoginEvent>

    val networkManager: NCNetworkManager

    val offlineNetworkManager: NCNetworkManager

    val isSslIgnoreEnabled: Boolean

    val isDemoModeLoggedInEnabled: Boolean

    fun showDebugWindow(fragmentManager: FragmentManager)

    fun isUserVerified(): Boolean

    val language: String

    val defaultLanguage: String

    fun showGameAdvisor(gameId: String, activity: Activity, requestCode: Int, requestData: Bundle)

    val userStateObservable: rx.Observable<UserState>

    val userInfo: UserInfo

    val currencyFormat: CurrencyFormat

    val gameTour: GameTour

    /**
     * The amount is in cents, so 1250 stands for 12.50 in the account currency.
     */
    fun formatMoney(balanceInCents: Long): String

    fun getResourcesServerUrl(gameId: String): String

    fun onReturnFromGame()

    /**
     * The Completable reports logout success or failure to the subscriber.
     */
    fun logout(): Completable

    fun isLeftHanded(): Boolean

    /**
     * Pairs with isLeftHanded; sound has the same getter and setter pair below.
     */
    fun setLeftHanded(isLeftHanded: Boolean)

    fun isSoundEnabled(): Boolean

    fun setSoundEnabled(soundEnabled: Boolean)

    val isJsInterfaceEnabled: Boolean

    fun openSampleUrl(context: Context, title: String, url: String)

    fun getNotificationView(context: Context, container: ViewGroup): INotificationPanel

    fun isShowFreeSpinsOnGameLaunch(): Boolean

    /**
     * Nullable: callers must handle the absence of a regulation manager.
     */
    val regulationManager: IRegulationManager?

    fun getRealGameBalance()

    fun openGameHistory(context: Context, gameCode: String)

    fun openUrl(context: Context, title: String, url: String)

    fun openImsPage(context: Context, title: String, urlId: String)

    fun showInGameLobby(activity: Activity, requestCode: Int, currentGameId: String)

    fun showBlockedGameDialog(fragmentManager: FragmentManager)

    fun showGameRestrictionDialog()

    val gameLaunchMode: GameLaunchMode

    val multipleGamesManager: MultipleGamesManager
    val spainDialogs: SpainDialogs
    val italyDialogs: ItalyDialogs
    /**
     * Nullable like createQuickGameSwitch; alignRight selects the wheel's side.
     */
    fun createMultipleGamesWheel(context: Context, container: ViewGroup, alignRight: Boolean): MultipleGamesWheel?
    fun getMenuAlertView(context: Activity, container: ViewGroup): View

    val reconnectionManager: ReconnectionManager
    val waitingMessagesManager: WaitingMessagesManager
    fun getMenuAlertLeaderboardView(context: Activity, container: ViewGroup): View
    val regulationResponse: RegulationResponse

    /**
     * Total balance as a Long on the older rx.Observable.
     */
    val totalBalanceObservable: rx.Observable<Long>
    fun openImsPage(context: Context, pageType: String)
    fun gameMenuFooterEnabled(): Boolean

    val realityCheckDialogs: RealityCheckDialogs

    /**
     * The type bound requires one object that is both a Fragment and a GameMenuCommunicator, so
     * the same instance serves as the menu screen and its callback.
     */
    fun <T> showGameMenu(gameMenuCommunicator: T) where T : Fragment, T : GameMenuCommunicator

    val currencySign: String

    val regulationConfig: RegulationConfig
    fun showShareDialog(activity: Activity)
    fun gameModeObservable(): Observable<Boolean>

    fun showNetLossCoolDownPanel(containerId: Int, supportFragmentManager: FragmentManager)

    val regulationType: RegulationType

    /**
     * Members the native games read: the player, the game's language and currency, the cheats
     * switch and the version label.
     */
    val userName: String
    val isLoggedIn: Boolean
    /**
     * The flag chooses whether the language is returned converted to the game's form.
     */
    fun getLanguage(convertToGameLanguage: Boolean): String
    val currencyCode: String
    fun isCheatsEnabled(context: Context): Boolean
    /**
     * May return null when there is no version label to show.
     */
    fun getVersionLabel(context: Context): String?
}
