/*
 * Declares the contract through which game code reaches its hosting lobby: user, licensee and
 * language details, regulation settings, money formatting and balances, page navigation, game menu
 * and overlay views, preferences, server time and reactive state streams. Reactive members mix
 * RxJava 1 types (rx.Observable, rx.Single) with RxJava 2 types (io.reactivex.Observable,
 * Completable), so each caller must subscribe with the library its member declares. Nullable
 * members may be absent in an implementation and must be checked before use.
 */
package com.bralevo.gameplatform

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.bralevo.gameplatform.overlay.view.game.IClockWidget
import com.bralevo.gameplatform.overlay.view.game.IGameRegulationsPanel
import com.bralevo.gameplatform.overlay.view.game.IRegulationButton
import com.bralevo.gameplatform.reconnection.NgmReconnectionManager
import com.bralevo.middle.leaderboard.ILeaderboardHelper
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.unified.commons.GamePreferences
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.IMSEngagementMessagesManager
import com.bralevo.unified.commons.IRegulationManager
import com.bralevo.unified.commons.IWindowSessionManager
import com.bralevo.unified.commons.WaitingMessagesManager
import com.bralevo.unified.commons.analytics.SimpleAnalytics
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.dialogs.italy.ItalyDialogs
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.dialogs.spain.SpainDialogs
import com.bralevo.unified.commons.game.GameTour
import com.bralevo.unified.commons.game.IGameLoadingScreenView
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.game.QuickGameSwitch
import com.bralevo.unified.commons.game.user.UserGameService
import com.bralevo.unified.commons.menu.GameMenuCommunicator
import com.bralevo.unified.commons.menu.INotificationPanel
import com.bralevo.unified.commons.model.BalanceState
import com.bralevo.unified.commons.model.CurrencyFormat
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.NetPosition
import com.bralevo.unified.commons.model.RegulationConfig
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.commons.model.servertime.ServerTimeOffsetInfo
import com.bralevo.unified.network.NCNetworkManager

import io.reactivex.Completable

import rx.Observable
import rx.Single

/**
 * Non-null members must always produce a value, while members typed with a trailing question mark
 * may return null, for example regulationConfig, currencyFormat, gameLockScreen or
 * leaderboardHelper.
 */
interface Lobby {
    val userName: String

    val licenseeName: String
    val brandName: String
    val flowId: String
    val isLoggedIn: Boolean
    val isConfigurationValid: Boolean

    /**
     * The flag chooses between two forms of the same language value: the lobby's own form or one
     * converted for the game.
     */
    fun getLanguage(convertToGameLanguage: Boolean): String

    /**
     * Takes the same conversion flag as getLanguage, applied to the default language instead of
     * the current one.
     */
    fun getDefaultLanguage(convertToGameLanguage: Boolean): String

    /**
     * Nullable result, so callers must allow for no version label.
     */
    fun getVersionLabel(context: Context): String?

    fun isShowFreeSpinsOnGameLaunch(): Boolean

    fun isLoginTimerEnabled(): Boolean

    /**
     * Nullable, and so is regulationType; callers cannot assume a regulation is configured.
     */
    val regulationConfig: RegulationConfig?

    val isRegulationPanelEnabled: Boolean

    val isLoggedInGameSessionTimerEnabled: Boolean

    /**
     * May return null, so a caller adding the panel to a layout must check first.
     */
    fun getGameRegulationsPanel(context: Context): IGameRegulationsPanel?

    fun formatMoney(balanceInCents: Long): String

    fun openUrl(context: Context, title: String, url: String)

    fun openImsPage(context: Context, title: String, urlId: String)

    fun openExternalPage(context: Context, title: String, url: String)

    /**
     * Unlike the Context overload above, this one needs an Activity and carries an extra Bundle of
     * parameters.
     */
    fun openExternalPage(activity: Activity, title: String, url: String, params: Bundle)

    /**
     * Pairs an Activity with a request code, the Android pattern for launches whose result returns
     * to that Activity.
     */
    fun openImsPageWithCallback(activity: Activity, title: String, urlId: String, requestCode: Int)

    fun openSubmenu(context: Context, parentId: String)

    /**
     * The overload below omits submenuSupported, leaving that choice to the implementation.
     */
    fun openDepositPage(context: Context, submenuSupported: Boolean)

    fun openDepositPage(context: Context)

    fun gameMenuFooterEnabled(): Boolean

    fun showLogin(context: Activity, requestCode: Int)

    /**
     * Returns an RxJava 2 Completable, which signals only completion or an error and carries no
     * value.
     */
    fun logout(): Completable

    fun openChat(activity: Activity)

    val currencySign: String

    val currencyCode: String

    val currencyFormat: CurrencyFormat?

    val gameBalance: Long

    /**
     * Both balance setters take a currency id with the amount, while the matching getters return
     * only the Long amount.
     */
    fun setGameBalance(currencyId: String, balance: Long)

    fun setTableBalance(currencyId: String, balance: Long)

    val tableBalance: Long

    fun shouldShowGameAdvisorOnClose(): Boolean

    /**
     * The type bound means the fragment passed must be a Fragment and also implement
     * GameMenuCommunicator.
     */
    fun <T> showGameMenu(targetFragment: T) where T : Fragment, T : GameMenuCommunicator

    /**
     * Accepts a null FragmentManager, as does showBlockedGameDialog.
     */
    fun hideGameMenu(fragmentManager: FragmentManager?)

    val networkManager: NCNetworkManager

    fun getReconnectionManager(activity: Activity): NgmReconnectionManager

    fun onGameExit(gameId: String)

    fun removeGame(gameId: String)

    fun getClockWidget(context: Context): IClockWidget

    /**
     * Each of the three notification factories takes the root ViewGroup the panel belongs to and
     * returns an INotificationPanel.
     */
    fun getNotificationView(context: Context, root: ViewGroup): INotificationPanel

    fun getFreeSpinsNotificationView(context: Context, root: ViewGroup): INotificationPanel

    fun getGoldenChipsNotificationView(context: Context, root: ViewGroup): INotificationPanel

    fun getAssetsServerUrl(gameId: String): String

    fun openGameHistory(context: Context, gameId: String)

    /**
     * Returns a loading screen view built for the given game id inside the supplied root.
     */
    fun createGameLoadingScreen(context: Context, root: ViewGroup, gameId: String): IGameLoadingScreenView

    fun getRegulationResponse(): RegulationResponse?

    fun showBlockedGameDialog(fragmentManager: FragmentManager?): Unit

    fun getRegulationButton(root: ViewGroup?): IRegulationButton

    fun getMenuAlertView(activity: Activity, root: ViewGroup): View

    /**
     * Unlike getMenuAlertView, this may return null.
     */
    fun getMenuLeaderboardAlertView(activity: Activity, root: ViewGroup): View?

    fun hasGameAdvisor(gameId: String): Observable<Boolean>

    /**
     * Like openImsPageWithCallback, it uses an Activity and request code so the result can be
     * matched on return.
     */
    fun showGameAdvisor(gameId: String, activity: Activity, requestCode: Int, args: Bundle)

    val userGameService: UserGameService

    fun setSoundEnabled(enabled: Boolean)
    fun isSoundEnabled(): Boolean

    fun setLeftHanded(isLeftHanded: Boolean)
    fun isLeftHanded(): Boolean

    val leaderboardHelper: ILeaderboardHelper?

    fun createQuickGameSwitch(context: Context, rootView: ViewGroup): QuickGameSwitch?

    fun switchGame(activity: Activity, gameInfo: LaunchGameParams)

    /**
     * Takes and returns RxJava 2 observables; the input stream reports whether a game round is
     * active, and the result may be null.
     */
    fun getNetPositionObservable(isGameRoundActive: io.reactivex.Observable<Boolean>): io.reactivex.Observable<NetPosition>?

    fun isNetPositionAvailable(gameId: String): Boolean

    fun getGameTour(): GameTour?

    fun addLeaderBoardFragment(fragmentManager: FragmentManager, containerId: Int): Unit

    val sessionStartTime: Long

    val gameLockScreen: GamesLobbyInterface.GameLockScreen?

    fun showInGameLobby(activity: Activity, requestCode: Int, currentGameCode: String?)

    fun isCheatsEnabled(context: Context): Boolean

    fun getGameVersionById(gameId: String): String

    val gameSessionTimerFormat: String

    val userSessionTimerFormat: String

    /**
     * RxJava 1 Single, unlike logout's RxJava 2 Completable.
     */
    fun hasInGameLobby(): Single<Boolean>

    fun setServerTimeEnabled(isEnabled: Boolean)

    fun getServerTimeEnabled(): Boolean

    fun hasServerTimeSetting(): Boolean

    /**
     * Both server-time queries emit a nullable payload inside an RxJava 1 Single, so a successful
     * emission can still carry no value.
     */
    fun getServerTimeOffset(): Single<ServerTimeOffsetInfo?>

    fun getServerTimeLoginOffset(): Single<Long?>
    fun showNetLossCoolDownPanel(containerId: Int, supportFragmentManager: FragmentManager): Unit

    /**
     * The popup and toaster managers share the IMSEngagementMessagesManager type but are exposed
     * separately.
     */
    val popupMessageManager: IMSEngagementMessagesManager?
    val waitingMessagesManager: WaitingMessagesManager?
    val toasterMessageManager: IMSEngagementMessagesManager?
    val isInGameClockEnabled: Boolean
    val gamePreferences: GamePreferences?
    val italyDialogs: ItalyDialogs?
    val spainDialogs: SpainDialogs?
    val commonDialogs: CommonDialogs?
    val realityCheckDialogs: RealityCheckDialogs?
    val analytics: SimpleAnalytics?
    val isMultiPlayRunned: Observable<Boolean>?

    fun getRealGameBalance()

    /**
     * RxJava 1 streams of nullable items, except gameModeObservable, which is RxJava 2.
     */
    val userStateObservable: Observable<UserState?>?
    val loginEventObservable: Observable<LoginEvent?>?
    val gameBalanceStateObservable: Observable<BalanceState>?
    val gameModeObservable: io.reactivex.Observable<Boolean>?
    val licenseeSettings: LicenseeSettings?
    val gamesDownloadStateObservable: Observable<String?>?
    val regulationType: RegulationType?
    val windowSessionManager: IWindowSessionManager?
    fun sendPanicButtonInUseRequest()
    val regulationManager: IRegulationManager?
    val gameLaunchMode: GameLaunchMode

    companion object {
        /**
         * Compile-time Long constant, reachable as Lobby.DEFAULT_BALANCE without an instance.
         */
        const val DEFAULT_BALANCE: Long = 100000L
    }
}
