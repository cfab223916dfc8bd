/*
 * Declares the single entry point through which the app reaches lobby, game, network, analytics,
 * user, regulation and other middle-layer components. It also declares the calls for logging out,
 * launching games, loading and reloading configuration, and invalidating dependent state. Two Rx
 * observables let callers react to configuration changes and to app-level events. AppEvent carries
 * an event type plus optional game context and is normally built through its companion factories
 * for login prompts.
 */
package com.bralevo.middle

import androidx.fragment.app.FragmentActivity
import com.bralevo.game.GameLayer
import com.bralevo.game.GameManagement
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.analytics.statistics.Statistics
import com.bralevo.middle.chat.Chat
import com.bralevo.middle.cookie.Cookies
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.deviceprint.DevicePrint
import com.bralevo.middle.features.depositacknowledgment.DepositAcknowledgmentHelper
import com.bralevo.middle.features.geocomply.GeoComplyHelper
import com.bralevo.middle.features.phoneverification.PhoneVerificationHelper
import com.bralevo.middle.features.ratemyapp.RateMyAppController
import com.bralevo.middle.features.userverification.UserVerificationHelper
import com.bralevo.middle.fingerprint.FingerprintLogin
import com.bralevo.middle.fingerprint.FingerprintManager
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.gameadvisor.GameAdvisorManager
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.geturls.UrlIdParameterStore
import com.bralevo.middle.ingamelobby.InGameLobby
import com.bralevo.middle.language.LanguageManager
import com.bralevo.middle.liveagent.LiveAgentChatHelper
import com.bralevo.middle.lobby.LobbyRepository
import com.bralevo.middle.maintenance.Maintenance
import com.bralevo.middle.moreapps.MoreAppsModel
import com.bralevo.middle.network.Network
import com.bralevo.middle.notifications.INotificationManager
import com.bralevo.middle.permissions.PermissionManager
import com.bralevo.middle.promotions.Promotions
import com.bralevo.middle.push.Push
import com.bralevo.middle.realitycheck.RealityCheck
import com.bralevo.middle.reconnection.BaseReconnectionManager
import com.bralevo.middle.regulation.LobbyRegulationManager
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.ums.UmsService
import com.bralevo.middle.update.UpdateManager
import com.bralevo.middle.urltemplate.UrlTemplate
import com.bralevo.middle.userservice.UserService
import com.bralevo.middle.windowsession.WindowSessionManager
import com.bralevo.unified.commons.IMSEngagementMessagesManager
import com.bralevo.unified.commons.WaitingMessagesManager
import com.bralevo.unified.commons.dialogs.Suspendable
import com.bralevo.unified.commons.game.GameTour
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameInfo
import io.reactivex.Completable
import io.reactivex.Observable

interface IMiddleLayer {

    /**
     * Emits a String on each configuration change; the reloadExternalJson docs say a reload fires
     * it, so subscribers should refresh anything they derived from the config.
     */
    val configChangedObservable: Observable<String>
    /**
     * Delivers AppEvent objects; per the needValidation docs, a user who logged in on an earlier
     * launch leads to an event here that asks for the login screen.
     */
    val appEventObservable: Observable<AppEvent>

    val settings: Settings

    val gameTour: GameTour
    /**
     * Exposes the Lobby contract, which opens chat, deposit and IMS pages and shows the
     * connection, bonus and fingerprint dialogs.
     */
    val lobby: Lobby
    val inGameLobby: InGameLobby
    val updateManager: UpdateManager
    val repository: Repository
    val cookies: Cookies
    val analytics: Analytics
    val statistics: Statistics
    val network: Network
    val multiDomain: MultiDomain
    val permissionManager: PermissionManager
    val gameLayer: GameLayer
    val waitingMessagesManager: WaitingMessagesManager
    val toasterMessagesManager: IMSEngagementMessagesManager
    val reconnectionManager: BaseReconnectionManager
    /**
     * Has the same type that Lobby.injectRepository accepts.
     */
    val lobbyRepository: LobbyRepository
    val gamesRepository: GamesRepository
    val moreAppsModel: MoreAppsModel
    val userService: UserService
    val windowSessionManager: WindowSessionManager
    val contentFilter: ContentFilter
    val languageManager: LanguageManager
    val gameManagement: GameManagement
    val devicePrint: DevicePrint
    val promotions: Promotions
    val geoComplyHelper: GeoComplyHelper
    val urlTemplate: UrlTemplate
    val depositAcknowledgmentHelper: DepositAcknowledgmentHelper
    val localNotificationsManager: INotificationManager
    val phoneVerificationHelper: PhoneVerificationHelper
    val maintenance: Maintenance
    val getUrls: GetUrls
    val umsService: UmsService
    val push: Push
    val gameAdvisorManager: GameAdvisorManager
    val realityCheck: RealityCheck
    val liveAgentChatHelper: LiveAgentChatHelper
    val rateMyAppController: RateMyAppController
    val urlIdParameterStore: UrlIdParameterStore
    val suspendable: Suspendable
    val chat: Chat
    val fingerprintManager: FingerprintManager
    val fingerprintLogin: FingerprintLogin
    val userVerificationHelper: UserVerificationHelper
    val regulationManager: LobbyRegulationManager

    /**
     * Handle user logout.
     */
    fun onLogout()

    /**
     * Check if user has been already logged in at any previous launches.
     * If so - trigger app event for show login screen to authorize and
     * start everything related to that.
     */
    fun needValidation(): Boolean

    /**
     * Source-retained marker for Int parameters that hold an event type; the compiler discards it
     * and it lists no allowed values, so nothing checks that a passed Int matches a declared
     * constant.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AppEventType
    /**
     * Event type constants for AppEvent.type; ShowLogin with value 1 is the only one declared, and
     * both factories use it.
     */
    companion object {
        const val ShowLogin = 1
    }

    class AppEvent @JvmOverloads constructor(@AppEventType val type: Int,
                   val gameInfo: GameInfo? = null,
                   val analyticsParams: Map<String, String>? = null,
                   val gameTour: GameTourModel? = null) {
        companion object {
            /**
             * Login prompt without game context: gameInfo, analyticsParams and gameTour are all
             * null.
             */
            fun login() = AppEvent(ShowLogin)
            /**
             * Login prompt tied to a game. analyticsParams is non-null here even though the
             * constructor allows null, so events from this factory always carry a map, while
             * gameInfo and gameTour may still be null.
             */
            fun loginForGame(gameInfo: GameInfo?, analyticsParams: Map<String, String>, gameTour: GameTourModel?) = AppEvent(ShowLogin, gameInfo, analyticsParams, gameTour)
        }
    }

    /**
     * launch game with received params.
     */
    fun runGame(context: FragmentActivity, params: LaunchGameParams)

    /**
     * reload external json without casino reloading and fire configChangedObservable.
     */
    fun reloadExternalJson()

    /**
     * reload external json without casino reloading and fire configChangedObservable.
     */
    fun reloadExternalJsonCompletable(): Completable

    /**
     * Load initial config
     */
    fun loadInitialConfigs(checkMaintenancePage: Boolean, loadPhpUrl: String? = null, envUrl: String? = null): Completable

    /**
     * Perform load config from backend and reload react app
     */
    fun reloadConfig(loadPhpUrl: String?, envUrl: String?): Completable

    /**
     * Set to null all dependent variables
     */
    fun invalidate()
}
