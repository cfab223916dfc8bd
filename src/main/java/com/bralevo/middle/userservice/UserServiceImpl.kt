/*
 * Signs the user in and out and publishes the resulting session state to the rest of the app. Each
 * login entry point writes the shared LoginCredentials held in repository.userInfo, emits Loading
 * and then runs one RxJava chain. The chain checks the network, authenticates either through pas
 * or through umsService (chosen by isPassEnabled), logs into the casino with a token, refreshes
 * player info, checks for a forced update, loads URLs and fetches broken games. A successful chain
 * ends in loginResponseAction. Any failure goes to handleException, which turns the exception type
 * into a LoginState and can restart the flow through reLogin or acceptTermsAndConditions.
 * loginEventSubject drives currentState and latestLoginEvent, while userStateEventSubject holds
 * the latest UserState, which is rebuilt after login, logout, reconnects and balance changes.
 */
package com.bralevo.middle.userservice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import com.facebook.FacebookSdk
import com.bralevo.casino.client.authentication.proxy.api.IAuthenticationService
import com.bralevo.core.client.api.IEventHandler
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.R
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.analytics.statistics.Statistics
import com.bralevo.middle.cookie.Cookies
import com.bralevo.middle.data.Repository
import com.bralevo.middle.deviceprint.DevicePrint
import com.bralevo.middle.features.krise.SuiteHelper
import com.bralevo.middle.fingerprint.FingerprintLogin
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.model.config.LicenseeSdkConfig
import com.bralevo.middle.network.Network
import com.bralevo.middle.regulation.LobbyRegulationManager
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.ums.UmsNoConnectionException
import com.bralevo.middle.ums.UmsService
import com.bralevo.middle.ums.message.data.GetPlayerInfoData
import com.bralevo.middle.update.UpdateManager
import com.bralevo.middle.userservice.external.ExternalAuthService
import com.bralevo.middle.userservice.external.GamStopSelfExcludedException
import com.bralevo.middle.userservice.facebook.Facebook
import com.bralevo.middle.userservice.login.ChangePasswordException
import com.bralevo.middle.userservice.login.PasMessagesException
import com.bralevo.middle.userservice.login.TermsAndConditionsException
import com.bralevo.middle.userservice.login.UserAuthService
import com.bralevo.middle.userservice.nickname.NicknameManager
import com.bralevo.middle.userservice.nickname.NicknameManagerImpl
import com.bralevo.middle.userservice.pas.Pas
import com.bralevo.middle.userservice.pas.messages.GeocomplyResponseMessage
import com.bralevo.system.gateway.security.authentication.messages.LoginResponse
import com.bralevo.system.gateway.security.authentication.messages.LogoutNotification
import com.bralevo.ums.common.types.authentication.notification.pojo.ActionIpChangedInfo
import com.bralevo.ums.common.types.authentication.notification.pojo.NotificationPlayerTagChangeInfo
import com.bralevo.ums.gateway.authentication.messages.UMSGW_UMSLogoutNotification
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.WaitingMessagesManager
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.game.user.UserGameService
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.BalanceState
import com.bralevo.unified.commons.model.LoginCredentials
import com.bralevo.unified.commons.model.NetPosition
import com.bralevo.unified.commons.model.UserInfo
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.network.NCNetworkManager
import com.bralevo.unified.utils.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * multiDomain is not stored as a property; it is only handed to Pas when pas is built.
 * beforeLogoutCallback is optional and is only called from logout().
 */
class UserServiceImpl(
    internal val context: Context,
    internal val network: Network,
    internal val umsService: UmsService,
    private val cookies: Cookies,
    multiDomain: MultiDomain,
    internal val repository: Repository,
    private val settings: Settings,
    internal val analytics: Analytics,
    private val statistics: Statistics,
    internal val getUrls: GetUrls,
    private val updateManager: UpdateManager,
    private val regulationManager: LobbyRegulationManager,
    private val userGameService: UserGameService,
    private val beforeLogoutCallback: WaitingMessagesManager.OnBeforeLogoutCallback?,
    private val fingerprintLogin: FingerprintLogin,
    private val middleLayer: IMiddleLayer
) : UserService {

    /**
     * Only the loginEventSubject subscriber in init assigns this, so it always mirrors the
     * loginState of the most recent LoginEvent; it reads LoggedOut until the first event.
     */
    override var currentState: LoginState = LoginState.LoggedOut
        private set
    override var lastAfterLoginAction: AfterLoginAction? = null
    /**
     * Filled from umsService.lastLoginObservable in init; it stays null until that observable
     * emits.
     */
    override var lastUserLogin: String? = null

    /**
     * Assigned on every login event in init; reading it before the first event throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var latestLoginEvent: LoginEvent
    /**
     * Null until subscribe() runs on the first connect or resubscribe event. It is replaced on
     * each of those events, and backendLogout reaches it with a safe call.
     */
    internal var authService: IAuthenticationService? = null

    /**
     * Both handlers keep a reference to this service; subscribe() registers them with the network
     * manager on every connect and resubscribe.
     */
    internal val umsLogoutNotificationIEventHandler: IEventHandler<UMSGW_UMSLogoutNotification> =
        UmsLogoutNotificationHandler(this)
    internal val logoutNotificationHandler: IEventHandler<LogoutNotification> = LogoutNotificationHandler(this)

    /**
     * BehaviorSubject so new subscribers get the latest state at once and the userState getter can
     * read it synchronously.
     */
    private val userStateEventSubject = BehaviorSubject.create<UserState>()
    /**
     * PublishSubject, so late subscribers miss earlier events; latestLoginEvent keeps the last one
     * for them.
     */
    private val loginEventSubject = PublishSubject.create<LoginEvent>()
    /**
     * Emitted from updatePlayerInfo after the repository has been updated; observers get it
     * through playerInfoObservable on the main thread.
     */
    internal val playerInfoDataPublishSubject = PublishSubject.create<GetPlayerInfoData>()
    /**
     * Starts as an empty string, is set from the player's accountBusinessPhase after player info
     * loads, and is reset to an empty string on logout.
     */
    override val accountBusinessPhaseSubject = BehaviorSubject.createDefault("")
    override val playerTagsChangeSubject = PublishSubject.create<NotificationPlayerTagChangeInfo>()
    override val ipChangedSubject = PublishSubject.create<ActionIpChangedInfo>()

    /**
     * Treated as nullable here: init uses a safe call, while the Facebook login, registration and
     * activity-result paths dereference it with !!.
     */
    private val facebook = Facebook.getInstance(
        context.getString(R.string.facebook),
        analytics,
        middleLayer
    )

    private val externalAuthService = ExternalAuthService(getUrls)
    private val devicePrint: DevicePrint = middleLayer.devicePrint
    /**
     * Used only by Pas, which receives it in its constructor below.
     */
    private val credentialPolicy = CredentialPolicy()
    /**
     * Typed as the UserAuthService interface, so only members of that interface are reachable
     * through pas.
     */
    private val pas: UserAuthService =
        Pas(
            cookies,
            network.networkConfiguration,
            multiDomain,
            repository,
            credentialPolicy,
            middleLayer.analytics
        )

    /**
     * Its onLogout and subscribe methods are called from the connect handlers, from subscribe()
     * and from switchStateToLoggedOut, and its balance stream drives user-state updates.
     */
    override var balanceManager: BalanceManager = BalanceManager(context, repository, analytics)
    override val nicknameManager: NicknameManager = NicknameManagerImpl(network)

    /**
     * Measured with elapsedRealtime, which is monotonic since boot. It is later replaced by the
     * UMS session timer offset in init and by loginResponseAction when a session is started.
     */
    override var lastUserSessionStartTime: Long = SystemClock.elapsedRealtime()
    override val casinoPopPassToken: Single<String>
        get() = pas.popToken

    override val casinoAuthPassToken: Single<String>
        get() = pas.sessionTokenCasinoAuth

    override val liveTempToken: Single<String>
        get() = pas.liveToken

    /**
     * Only this token switches between pas and umsService by isPassEnabled; all other token
     * getters here always ask pas.
     */
    override val live2TempToken: Single<String>
        get() = if (isPassEnabled) pas.sessionTokenLive2 else umsService.getLive2Token()


    override val htmlTempToken: Single<String>
        get() = pas.htmlTempToken

    override val cashierPassToken: Single<String>
        get() = pas.cashierTempToken

    override val webChatTempToken: Single<String>
        get() = pas.webChatTempToken

    /**
     * BUFFER keeps every state when the main thread is slow, so no intermediate login or logout
     * state is dropped.
     */
    override val userStateObservable: Observable<UserState>
        get() = userStateEventSubject.toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()

    /**
     * Before the subject has emitted, a state is computed from the repository on each read; that
     * fallback is not pushed into the subject.
     */
    override val userState: UserState
        get() {
            val `val` = userStateEventSubject.value
            return `val` ?: createUserState(repository.userInfo)
        }

    /**
     * LATEST drops intermediate login events under backpressure and delivers only the newest,
     * unlike the buffered user-state stream.
     */
    override val loginEventObservable: Observable<LoginEvent>
        get() = loginEventSubject.toFlowable(BackpressureStrategy.LATEST)
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()

    override val playerInfoObservable: Observable<GetPlayerInfoData>
        get() = playerInfoDataPublishSubject.observeOn(AndroidSchedulers.mainThread())

    override val gameBalanceStateObservable: Observable<BalanceState>
        get() = balanceManager.getGameBalanceStateObservable()

    override val totalBalanceObservable: Observable<Long>
        get() = balanceManager.getTotalBalanceObservable()

    /**
     * The getter hands out the stored Single only while logged in, else an empty-string Single.
     * Each login path replaces it with a deferred call, so the UMS request runs when subscribed
     * and uses the credentials as they are then.
     */
    override var nonIdToken: Single<String> = Single.just("")
        get() = if (userState.isLoggedIn) field else Single.just("")

    override val unreadMessagesCountSubject = BehaviorSubject.create<Int>()

    override val netPositionObservable: Observable<NetPosition>
        get() = balanceManager.getNetPositionObservable()

    /**
     * Read from repository config on every access, so a config change applies to the next login
     * without rebuilding this service.
     */
    private val isPassEnabled: Boolean
        get() = repository.licenseeEnvironmentConfig.isPassEnabled

    /**
     * Returns the repository's own credentials object, so every assignment through it changes the
     * shared state that later chain steps and loginResponseAction read.
     */
    private val loginCredentials: LoginCredentials
        get() = repository.userInfo.loginCredentials

    init {
        // Safe call: nothing is initialised when getInstance yielded null.
        facebook?.init()

        // A fresh connection resets balances before re-registering handlers; a resubscribe event
        // below re-registers without that reset.
        network.connectEventObservable.subscribe {
            balanceManager.onLogout()
            subscribe()
        }

        network.reSubscribeEventObservable.subscribe {
            subscribe()
        }

        // Each balance change republishes a complete UserState built from the repository, so
        // balance and login flags travel together.
        balanceManager.getBalanceStateObservable().subscribe {
            userStateEventSubject.onNext(createUserState(repository.userInfo))
        }

        // Subscribed at construction, before any login method can emit, so every LoginEvent
        // updates latestLoginEvent and currentState.
        loginEventSubject.subscribe { loginEvent: LoginEvent ->
            latestLoginEvent = loginEvent
            currentState = loginEvent.loginState
        }

        umsService.lastLoginObservable.subscribe { loginInfo -> lastUserLogin = loginInfo.lastLoginDate }
        // Back-dates the session start by the server offset: with elapsedRealtime at 100000 and an
        // offset of 30000, the start becomes 70000, so the session counts as already 30000 old.
        umsService.getSessionTimerOffset().subscribe { offset ->
            lastUserSessionStartTime = SystemClock.elapsedRealtime() - offset
        }
    }

    /**
     * Runs on every connect and resubscribe event. It takes the authentication service from the
     * current network manager, registers both logout handlers, republishes the user state and lets
     * the balance and regulation managers subscribe to the same manager.
     */
    private fun subscribe() {
        val manager = network.networkManager

        authService =
            manager.getServiceImplementation(IAuthenticationService::class.java)

        manager.registerEventHandler(logoutNotificationHandler, LogoutNotification::class.java)
        manager.registerEventHandler(umsLogoutNotificationIEventHandler , UMSGW_UMSLogoutNotification::class.java)

        userStateEventSubject.onNext(createUserState(repository.userInfo))

        balanceManager.subscribe(manager)
        regulationManager.subscribe(manager)

        // SuiteHelper receives the user-state subject only when Krise is enabled in the licensee
        // settings; otherwise it is never given one.
        if (repository.licenseeSettings.isKriseEnabled) {
            SuiteHelper.setUserStateSubject(userStateEventSubject)
        }
    }

    /**
     * Password login. Credentials are written before anything runs, and the pass token is cleared
     * so none left from an earlier session goes out with this attempt.
     */
    override fun login(userName: String, password: String, customTokens: Map<String, String>) {
        loginCredentials.loginName = userName
        loginCredentials.password = password
        loginCredentials.passToken = ""
        loginCredentials.addCustomTokens(customTokens)

        // Emitted on the caller's thread before any network work, so the UI can show progress at
        // once.
        loginEventSubject.onNext(LoginEvent(LoginState.Loading))
        // Deferred, so the UMS call runs only when the token is subscribed, and then with the
        // credentials as they are at that moment.
        nonIdToken = Single.defer { umsService.getNonIdToken(loginCredentials) }

        // Only builds a cold Completable; nothing is sent until the chain below is subscribed.
        val loginCheckCompletable =
            if (isPassEnabled) loginWithPAS(loginCredentials)
            else loginWithoutPAS(loginCredentials)

        // Order: connection check, authentication, forced-update check, predefined URLs, an
        // optional server-time offset, killing game window sessions, broken games, then the Krise
        // fallback. subscribeOn starts the chain on the io scheduler; later steps continue on
        // whichever thread the previous one finished on. Any failure skips the rest and reaches
        // exceptionAction.
        network.checkNetworkConnection()
            .andThen(loginCheckCompletable)
            .subscribeOn(Schedulers.io())
            .let(this::checkForceUpdate)
            .andThen(getUrls.loadPredefinedUrls())
            .andThen(
                if (repository.licenseeSettings.leaderBoards.isEnabled) {
                    // Fetched only when leaderboards are enabled; the offset value is discarded
                    // here and only its completion is awaited.
                    umsService.serverTimeOffset.toCompletable()
                } else {
                    Completable.complete()
                }
            )
            .doOnComplete(killGameSessions)
            .andThen(userGameService.getBrokenGames(true))
            .flatMap(getKriseGames)
            .subscribe(
                { brokenGames -> loginResponseAction(brokenGames, true) },
                exceptionAction
            )
    }

    /**
     * Always forwarded to pas, whatever isPassEnabled says, and the response message is returned
     * to the caller unchanged.
     */
    override fun sendValidateLocation(
        longitude: Double?,
        latitude: Double?,
        error: Int?,
        transactionId: String?,
        geopacket: String?
    ): GeocomplyResponseMessage {
        return pas.sendValidateLocation(longitude, latitude, error, transactionId, geopacket)
    }

    /**
     * Emits Loading, then hands the Facebook user name and session token to loginByExternalToken
     * with no custom tokens; that call emits Loading a second time.
     */
    override fun loginViaFacebook(activity: Activity) {
        loginEventSubject.onNext(LoginEvent(LoginState.Loading))
        // A failed Facebook login is reported as an Error event carrying the localized message, or
        // an empty string when there is none.
        facebook!!.doLogin(activity).subscribe(
            { facebookLoginResult ->
                loginByExternalToken(
                    facebookLoginResult.userName,
                    facebookLoginResult.sessionToken,
                    HashMap()
                )
            }
        ) { e -> loginEventSubject.onNext(LoginEvent(LoginState.Error, e.localizedMessage?: "")) }
    }

    /**
     * Adapts the registration result into an RxJava Single through RxBridge; no login event is
     * emitted here.
     */
    override fun facebookRegistration(activity: Activity): Single<Facebook.FacebookLoginResult> =
        RxBridge.create(facebook!!.doRegistration(activity))

    /**
     * With pas enabled, loginWithPAS performs the whole sequence and the later conditional steps
     * are empty Completables. Without pas, UMS signs in with the temporary token and the same
     * token, casino, player-info, dialog and JSON steps follow. Unlike login, no server-time
     * offset is fetched.
     */
    override fun loginByTempToken(
        userName: String,
        token: String,
        customTokens: Map<String, String>
    ) {
        loginCredentials.loginName = userName
        // Clears the stored password, so this session holds only the temporary token.
        loginCredentials.password = ""
        loginCredentials.umsAuthToken = token
        loginCredentials.addCustomTokens(customTokens)

        loginEventSubject.onNext(LoginEvent(LoginState.Loading))

        nonIdToken = Single.defer { umsService.getNonIdToken(loginCredentials) }
        network.checkNetworkConnection()
            .andThen(if (isPassEnabled) loginWithPAS(loginCredentials) else umsService.loginWithTempToken(loginCredentials))
            .andThen(if (isPassEnabled) Completable.complete() else umsService.getAuthToken(loginCredentials))
            .andThen(if (isPassEnabled) Completable.complete() else loginToCasinoWithToken(loginCredentials))
            .andThen(if (isPassEnabled) Completable.complete() else updatePlayerInfo())
            .andThen(if (isPassEnabled) Completable.complete() else updateDialogSubscription())
            .andThen(if (isPassEnabled) Completable.complete() else middleLayer.reloadExternalJsonCompletable())
            .subscribeOn(Schedulers.io())
            .let(this::checkForceUpdate)
            .andThen(getUrls.loadPredefinedUrls())
            .doOnComplete(killGameSessions)
            .andThen(userGameService.getBrokenGames(true))
            .flatMap(getKriseGames)
            .subscribe(
                { brokenGames -> loginResponseAction(brokenGames, true) },
                exceptionAction
            )
    }

    override fun loginByExternalToken(
        userName: String,
        externalToken: String,
        customTokens: Map<String, String>
    ) {
        // Only the login name and external token are replaced; every other credential field keeps
        // its current value.
        loginCredentials.loginName = userName
        loginCredentials.externalToken = externalToken
        loginCredentials.addCustomTokens(customTokens)

        loginEventSubject.onNext(LoginEvent(LoginState.Loading))

        nonIdToken = Single.defer { umsService.getNonIdToken(loginCredentials) }
        // Same sequence as loginByTempToken; only the first UMS login, with the external token, differs.
        network.checkNetworkConnection()
            .andThen(if (isPassEnabled) loginWithPAS(loginCredentials) else umsService.loginByExternalToken(loginCredentials, externalToken))
            .andThen(if (isPassEnabled) Completable.complete() else umsService.getAuthToken(loginCredentials))
            .andThen(if (isPassEnabled) Completable.complete() else loginToCasinoWithToken(loginCredentials))
            .andThen(if (isPassEnabled) Completable.complete() else updatePlayerInfo())
            .andThen(if (isPassEnabled) Completable.complete() else updateDialogSubscription())
            .andThen(if (isPassEnabled) Completable.complete() else middleLayer.reloadExternalJsonCompletable())
            .subscribeOn(Schedulers.io())
            .let(this::checkForceUpdate)
            .andThen(getUrls.loadPredefinedUrls())
            .doOnComplete(killGameSessions)
            .andThen(userGameService.getBrokenGames(true))
            .flatMap(getKriseGames)
            .subscribe(
                { brokenGames -> loginResponseAction(brokenGames, true) },
                exceptionAction
            )
    }

    /**
     * Restores a session from stored cookies. Unlike the other entry points, there is no
     * forced-update check, no predefined-URL load and no game-session kill.
     */
    override fun loginWithCookies(
        userName: String,
        customTokens: Map<String, String>
    ) {
        loginCredentials.loginName = userName
        loginCredentials.addCustomTokens(customTokens)

        // Replaced before Loading is emitted, in the reverse order of the other entry points; the
        // deferred call makes the order irrelevant to the token value.
        nonIdToken = Single.defer { umsService.getNonIdToken(loginCredentials) }

        loginEventSubject.onNext(LoginEvent(LoginState.Loading))
        // Calling the private overload below sets the pas cookie flag as soon as the chain is
        // built, before the connection check completes.
        network.checkNetworkConnection()
            .andThen(loginWithCookies(loginCredentials))
            .andThen(userGameService.getBrokenGames(true))
            .flatMap(getKriseGames)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { brokenGames -> loginResponseAction(brokenGames, true) },
                exceptionAction
            )
    }

    /**
     * Continues a login that stopped at the terms step, using the credentials already stored.
     * There is no connection check and no game-session kill before broken games are fetched.
     */
    override fun acceptTermsAndConditions() {
        loginEventSubject.onNext(LoginEvent(LoginState.Loading))
        val credentials = loginCredentials
        nonIdToken = Single.defer { umsService.getNonIdToken(loginCredentials) }
        (if (isPassEnabled)
            acceptTermsAndConditionsWithPAS(credentials)
                else acceptTermsAndConditionsWithoutPAS(credentials))
            .subscribeOn(Schedulers.io())
            .let(this::checkForceUpdate)
            .andThen(getUrls.loadPredefinedUrls())
            .andThen(userGameService.getBrokenGames(true))
            .flatMap(getKriseGames)
            .subscribe(
                { brokenGames -> loginResponseAction(brokenGames, true) },
                exceptionAction
            )
    }

    /**
     * Returns the Completable directly for the caller to subscribe; no LoginEvent is emitted for
     * this request.
     */
    override fun restoreUsername(dateOfBirth: String, email: String): Completable {
        return umsService.restoreUsername(dateOfBirth, email)
    }

    /**
     * Always goes through pas regardless of isPassEnabled. Success emits
     * ForgotPasswordSuccessResponse, and errors follow the normal login error mapping.
     */
    override fun forgotPassword(userName: String, dateOfBirth: String, email: String) {
        loginCredentials.loginName = userName
        loginEventSubject.onNext(LoginEvent(LoginState.Loading))
        pas.forgotPassword(userName, dateOfBirth, email)
            .subscribeOn(Schedulers.io())
            .subscribe(forgotPasswordAction, exceptionAction)
    }

    /**
     * Always uses the pas route. The new password is stored in the credentials before the request,
     * and the old password goes only to pas. After the change, the session is re-established like
     * a pas login.
     */
    override fun changePassword(oldPassword: String, newPassword: String) {
        val credentials = loginCredentials
        credentials.password = newPassword
        loginEventSubject.onNext(LoginEvent(LoginState.Loading))
        nonIdToken = Single.defer { umsService.getNonIdToken(loginCredentials) }
        pas.changePassword(credentials.loginName, oldPassword, newPassword)
            .andThen(pas.getAuthTokens(credentials))
            .andThen(loginToCasinoWithToken(credentials))
            .andThen(umsService.loginWithTempToken(credentials))
            .andThen(updatePlayerInfo())
            .andThen(updateDialogSubscription())
            .andThen(middleLayer.reloadExternalJsonCompletable())
            .subscribeOn(Schedulers.io())
            .let(this::checkForceUpdate)
            .andThen(getUrls.loadPredefinedUrls())
            .andThen(userGameService.getBrokenGames(true))
            .flatMap(getKriseGames)
            .subscribe(
                { brokenGames -> loginResponseAction(brokenGames, true) },
                exceptionAction
            )
    }

    override fun forceLogout() {
        // Captured before logout(), because logout() marks the user as logged out and a later
        // check would always be false.
        val wasLoggedInAlready = repository.userInfo.isLoggedIn
        logout(true).subscribe(Action {
            if (wasLoggedInAlready) switchStateToLoggedOut()
        })
    }

    /**
     * The analytics event, the logged-out flag, the tracker call and the before-logout callback
     * all run when this method is called, even if the returned Completable is never subscribed.
     * Only the backend or local teardown waits for subscription.
     */
    override fun logout(force: Boolean): Completable {
        if (repository.userInfo.isLoggedIn) {
            analytics.sendEvent(Events.just("on_logout"))
            repository.userInfo.setLoggedOut()
            middleLayer.analytics.tracker.onLogout()

            beforeLogoutCallback?.onBeforeLogout(force)

            // Offline, the backend cannot be told, so pas is logged out in the background and
            // local state is switched directly.
            return if (network.isConnected) {
                backendLogout()
            } else {
                Completable.fromAction {
                    pas.logout().subscribe()
                    switchStateToLoggedOut()
                }
            }
        }
        // Not logged in: nothing is done and the result completes immediately.
        return Completable.complete()
    }

    /**
     * The three logout calls start inside fromAction without waiting for each other; their results
     * are not awaited. BackendLogoutSource then runs once the action has returned.
     */
    internal fun backendLogout(): Completable {
        return Completable.fromAction {
            // 0 equals LOGOUT_CLOSE_THIS_SESSION_TYPE in the companion object.
            authService?.logout(0)
            pas.logout().subscribe()
            externalAuthService.logout().subscribe()
        }
        .andThen(BackendLogoutSource(this))
    }

    /**
     * Switches internal state to logged out
     */
    internal fun switchStateToLoggedOut() {
        val userInfo = repository.userInfo

        // The event is sent only if the flag is still set, so no second on_logout follows when
        // logout() has already cleared it.
        if (userInfo.isLoggedIn) {
            analytics.sendEvent(Events.just("on_logout"))
        }
        userInfo.setLoggedOut()
        // Credentials are reset before the user state is published, so the emitted UserState
        // carries the reset user name.
        loginCredentials.reset()
        statistics.onSessionEnd()
        cookies.clear()
        pas.logout().subscribe()
        regulationManager.onLogout()
        // The user state is published before the LoggedOut login event, so login-event observers
        // can already read the logged-out state.
        userStateEventSubject.onNext(createUserState(userInfo))
        loginEventSubject.onNext(LoginEvent(LoginState.LoggedOut))
        balanceManager.onLogout()
        fingerprintLogin.resetFingerprintState()
        settings.loginTimer = ""
        middleLayer.onLogout()
        // Reset to an empty string, matching the subject's initial value.
        accountBusinessPhaseSubject.onNext("")
    }

    /**
     * Re-establishes the session with the stored credentials and returns a cold Completable; only
     * the nonIdToken swap happens at call time. doOnError runs the shared error mapping and still
     * passes the error on. updateUserSession false keeps the current session start time.
     */
    override fun reLogin(updateUserSession: Boolean): Completable {
        val credentials = loginCredentials
        nonIdToken = Single.defer { umsService.getNonIdToken(loginCredentials) }
        return (if (isPassEnabled) reLoginWithPAS(credentials) else reLoginWithoutPAS(credentials))
            .let(this::checkForceUpdate)
            .andThen(getUrls.loadPredefinedUrls())
            .andThen(userGameService.getBrokenGames(true))
            .flatMap(getKriseGames)
            .doOnSuccess { games -> loginResponseAction(games, updateUserSession) }
            .doOnError(exceptionAction)
            .ignoreElement()
            .subscribeOn(Schedulers.io())
    }

    /**
     * The request is only sent while logged in. It uses the UMS authentication proxy, fetched from
     * the network manager on each call, with a one-item list holding the licensee's default
     * balance type. No result is returned here.
     */
    override fun getRealGameBalance() {
        if (userState.isLoggedIn) {
            val balanceTypes: MutableList<String> = ArrayList()
            balanceTypes.add(repository.licenseeSettings.defaultBalanceType)
            network.networkManager.getServiceImplementation(
                com.bralevo.ums.client.authentication.proxy.api.IAuthenticationService::class.java
            ).getDynamicBalances(balanceTypes)
        }
    }

    /**
     * Formats an amount given in cents as a money string.
     */
    override fun formatMoney(cents: Long): String {
        // Delegates entirely to balanceManager, so currency and precision rules live there.
        return balanceManager.formatMoney(cents)
    }

    override fun initSdks(sdkConfig: LicenseeSdkConfig) {
        for (info in sdkConfig.values) {
            // Names are compared case-insensitively, so any casing of the configured Facebook name
            // matches. Each matching entry sets the ID and initializes the SDK again.
            if (FACEBOOK_SDK.equals(info.name, ignoreCase = true)) {
                FacebookSdk.setApplicationId(info.id)
                FacebookSdk.sdkInitialize(context.applicationContext)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Must be forwarded from the hosting Activity for a Facebook login or registration result
        // to reach the facebook instance.
        facebook!!.onActivityResult(requestCode, resultCode, data)
    }

    //region Login request logic



    private fun loginWithPAS(credentials: LoginCredentials): Completable {
        // Full pas sign-in: pas.login receives both password and token fields plus the device
        // blackbox. The chain then gets auth tokens, logs into the casino, signs into UMS with the
        // temporary token, and refreshes player info, dialogs and external JSON in that order.
        return pas.login(
            credentials.loginName,
            credentials.password,
            credentials.umsAuthToken,
            credentials.externalToken,
            devicePrint.blackBox
        )
            .andThen(pas.getAuthTokens(credentials))
            .andThen(loginToCasinoWithToken(credentials))
            .andThen(umsService.loginWithTempToken(credentials))
            .andThen(updatePlayerInfo())
            .andThen(updateDialogSubscription())
            .andThen(middleLayer.reloadExternalJsonCompletable())
    }

    /**
     * UMS route: a password login and an auth token come before the casino login. There is no
     * separate UMS temp-token step, unlike the pas route.
     */
    private fun loginWithoutPAS(credentials: LoginCredentials): Completable {
        return umsService.loginWithPassword(credentials)
            .andThen(umsService.getAuthToken(credentials))
            .andThen(loginToCasinoWithToken(credentials))
            .andThen(updatePlayerInfo())
            .andThen(updateDialogSubscription())
            .andThen(middleLayer.reloadExternalJsonCompletable())
    }

    private fun loginWithCookies(credentials: LoginCredentials): Completable {
        // Set immediately when the chain is built, not on subscription, so the flag stays on even
        // if the chain never runs.
        pas.setLoginWithCookies(true)
        // Deferred so getAuthTokens is created at subscription time, after the cookie flag above
        // is in place.
        return Completable.defer { pas.getAuthTokens(credentials) }
            .andThen(loginToCasinoWithToken(credentials))
            .andThen(umsService.loginWithTempToken(credentials))
            .andThen(updatePlayerInfo())
            .andThen(updateDialogSubscription())
            .andThen(middleLayer.reloadExternalJsonCompletable())
    }

    /**
     * Same steps as loginWithPAS after the terms are accepted, without repeating pas.login.
     */
    private fun acceptTermsAndConditionsWithPAS(credentials: LoginCredentials): Completable {
        return pas.acceptTermsAndConditions()
            .andThen(pas.getAuthTokens(credentials))
            .andThen(loginToCasinoWithToken(credentials))
            .andThen(umsService.loginWithTempToken(credentials))
            .andThen(updatePlayerInfo())
            .andThen(updateDialogSubscription())
            .andThen(middleLayer.reloadExternalJsonCompletable())
    }

    /**
     * Shorter than the pas variant: after the casino login, no player info, dialog subscription or
     * external JSON is loaded.
     */
    private fun acceptTermsAndConditionsWithoutPAS(credentials: LoginCredentials): Completable {
        // Requires tcVersionReference to be set. The !! is evaluated while the chain is built, so
        // a null throws from acceptTermsAndConditions itself instead of reaching exceptionAction.
        val versionReference = repository.userInfo.tcVersionReference!!
        return umsService.acceptTermsAndConditions(credentials, versionReference)
            .andThen(umsService.getAuthToken(credentials))
            .andThen(loginToCasinoWithToken(credentials))
    }

    /**
     * Skips pas.login and starts from getAuthTokens, so it depends on a pas session that is still
     * valid.
     */
    private fun reLoginWithPAS(credentials: LoginCredentials): Completable {
        return pas.getAuthTokens(credentials)
            .andThen(loginToCasinoWithToken(credentials))
            .andThen(umsService.loginWithTempToken(credentials))
            .andThen(updatePlayerInfo())
            .andThen(updateDialogSubscription())
            .andThen(middleLayer.reloadExternalJsonCompletable())
    }

    private fun reLoginWithoutPAS(credentials: LoginCredentials): Completable {
        // The UMS route has no lighter form; it repeats the full password login with the stored
        // credentials.
        return loginWithoutPAS(credentials)
    }
    //endregion

    //region Login request callbacks



    private val loginResponseAction: (BrokenGamesInfo, Boolean) -> Unit = { brokenGames, updateUserSession ->
        val logCred = loginCredentials

        settings.loginTimer = logCred.loginTime

        val userInfo = repository.userInfo

        if (updateUserSession) {
            // Only a login that starts a session resets the timer. Entry points pass true, and
            // reLogin passes its own flag, so reLogin(false) keeps, for example, a start time of
            // 70000 instead of moving it to now.
            lastUserSessionStartTime = SystemClock.elapsedRealtime()
        }
        userInfo.setLoggedIn()
        userInfo.balanceInfo.currencyId = logCred.currencyId

        userStateEventSubject.onNext(createUserState(userInfo))
        loginEventSubject.onNext(LoginEvent(LoginState.LoggedIn, userGameService.getFilteredBrokenGames(brokenGames), loginCredentials))

        analytics.sendEvent(Events.just("on_sign_in").withPlaceholder("{username}", logCred.userName))
        statistics.onSessionStart(logCred.loginName)
    }

    /**
     * Used only by forgotPassword; it tells observers the request succeeded without changing the
     * logged-in state.
     */
    private val forgotPasswordAction = Action {
        loginEventSubject.onNext(LoginEvent(LoginState.ForgotPasswordSuccessResponse))
    }

    /**
     * Shared error sink for every login chain in this class, so each flow reports errors the same
     * way.
     */
    private val exceptionAction: Consumer<Throwable> = Consumer { throwable -> handleException(throwable) }

    /**
     * Runs through doOnComplete in login, loginByTempToken and loginByExternalToken after the URL
     * step, and before broken games are fetched.
     */
    private val killGameSessions = Action {
        userGameService.killAllWindowSessions()
    }

    /**
     * Checks run in order and the first matching type wins. Only network and generic errors send a
     * failed_login analytics event.
     */
    private fun handleException(throwable: Throwable) {
        
        if (throwable is TermsAndConditionsException) {
            handleTermsAndConditionsExceptions(throwable)
        } else if (throwable is PasMessagesException) {
            // Each server message is pushed to the UMS observable one at a time, in list order.
            for (responseMessage in throwable.messages) {
                umsService.pasLoginMessagesObservable.onNext(responseMessage)
            }
            // The server messages are published first; then what the server also asks for is
            // handled, or login continues through reLogin.
            throwable.next?.let { handleException(it) } ?: resumeLogin()
        } else if (throwable is ChangePasswordException) {
            // Carries the exception message so the UI can show why a reset is needed.
            loginEventSubject.onNext(LoginEvent(LoginState.NeedToResetPassword, throwable.message))
        } else if (throwable is IOException || throwable is UmsNoConnectionException) {
            // IOException and UMS no-connection errors share one localized no-internet message
            // instead of the raw exception text.
            loginEventSubject.onNext(LoginEvent(LoginState.Error, I18N.get("LOBBY_NO_INTERNET_MESSAGE")))
            analytics.sendEvent(Events.just("failed_login"))
        } else if (throwable is UpdateManager.ForceUpdateAvailableException) {
            // The exception class name is used as the text when the exception has no message.
            loginEventSubject.onNext(LoginEvent(LoginState.ForceUpdate, throwable.message ?: "UpdateManager.ForceUpdateAvailableException"))
        } else if (throwable is GamStopSelfExcludedException) {
            loginEventSubject.onNext(LoginEvent(LoginState.GamStopSelfExcluded, throwable.message ?: "GamStopSelfExcludedException"))
        } else {
            // TextUtils.isEmpty is true for both null and empty strings, so either case gets the
            // localized generic message.
            val errorMessage = when (true) {
                TextUtils.isEmpty(throwable.message) -> I18N.get("LOBBY_SOMETHING_WENT_WRONG_MESSAGE")
                else -> throwable.message ?: "error"
            }
            loginEventSubject.onNext(LoginEvent(LoginState.Error, errorMessage))
            analytics.sendEvent(Events.just("failed_login"))
        }
    }

    /**
     * Continues with reLogin(true), so the session start time resets. Errors are already mapped by
     * reLogin's doOnError.
     */
    private fun resumeLogin() {
        reLogin(true).subscribe()
    }

    /**
     * Accepts the terms right away when the dialog is skipped, otherwise asks the UI to show them
     */
    private fun handleTermsAndConditionsExceptions(tcException: TermsAndConditionsException) {
        // With the licensee setting on, the terms are accepted without showing anything. Otherwise
        // the version reference is stored for acceptTermsAndConditionsWithoutPAS, and the UI
        // receives the terms URL.
        if (repository.configs.licenseeSettings.isSkipTermsAndConditionsDialog) {
            acceptTermsAndConditions()
        } else {
            repository.userInfo.tcVersionReference = tcException.versionReference
            loginEventSubject.onNext(
                LoginEvent(
                    LoginState.ShowTermsAndConditions,
                    tcException.url
                )
            )
        }
    }

    /**
     * Runs on every path that fetches broken games, whether or not Krise is enabled. A BrokenGames
     * result with at least one game passes through unchanged. An empty list or any other
     * BrokenGamesInfo is replaced by the Krise pending games.
     */
    private val getKriseGames: Function<BrokenGamesInfo, SingleSource<BrokenGamesInfo>> =
        Function { brokenGamesInfo: BrokenGamesInfo ->
            if (brokenGamesInfo is BrokenGames && !brokenGamesInfo.games.isEmpty()) {
                Single.just(brokenGamesInfo)
            } else {
                SuiteHelper.getKRisePendingGames(middleLayer).toSingle()
            }
        }

    //endregion


    //region Temp request logic
    private fun loginToCasinoWithToken(credentials: LoginCredentials): Completable {
        // Deferred, so the callable reads the credentials and builds its request only when the
        // chain reaches this step.
        return Completable.defer(LoginToCasinoWithTokenCallable(this, credentials))
    }

    /**
     * Single.create starts LoginToCasinoWithTokenSingle only on subscription; the service,
     * manager, user name and session token are passed in by the caller.
     */
    internal fun loginToCasinoWithToken(
        networkManager: NCNetworkManager,
        authenticationService: IAuthenticationService,
        userName: String,
        sessionToken: String
    ): Single<LoginResponse> {
        return Single.create(
            LoginToCasinoWithTokenSingle(
                this,
                networkManager,
                authenticationService,
                userName,
                sessionToken
            )
        )
    }

    /**
     * Replaces only the already-logged-in error: code 20001 with ERR_ALREADY_LOGIN yields the
     * generic localized text. Code 20001 with any other message, or any other code, returns the
     * message unchanged, including null.
     */
    internal fun getErrorMessage(errorCode: Int, errorMessage: String?): String? {
        if (errorCode == 20001 && ERROR_ALREADY_LOGIN == errorMessage) {
            return I18N.get("LOBBY_SOMETHING_WENT_WRONG_MESSAGE")
        }
        return errorMessage
    }

    /**
     * Sends device statistics. Memory, resolution, app version, core count, OS release and the
     * current time as Date.toString, which uses the default time zone, are real values. The empty
     * strings and zeros are fixed. Arguments are positional, so their order must match
     * statCollect.
     */
    internal fun sendStats(service: IAuthenticationService) {
        val totalMemory = AndroidUtils.getTotalMemoryInMb()
        val freeMemory = AndroidUtils.getFreeMemoryInMb()
        val resolution = AndroidUtils.getResolution(context)
        val versionName = AndroidUtils.getVersionName(context)
        val currentTime = Date().toString()
        val cpuCores = Runtime.getRuntime().availableProcessors()

        service.statCollect(
            "none",
            cpuCores,
            "",
            "",
            "Mobile Native Android",
            0,
            totalMemory,
            freeMemory,
            "",
            "",
            "Android Webview",
            "",
            0,
            Build.VERSION.RELEASE,
            resolution,
            versionName,
            currentTime,
            "",
            0,
            ""
        )
    }

    /**
     * Marks the user logged in before the player-info request. onErrorComplete lets the login
     * chain go on without player info when the request fails.
     */
    private fun updatePlayerInfo(): Completable {
        return Completable.defer {
            repository.userInfo.setLoggedIn()
            umsService.updatePlayerInfo()
                .doOnSuccess { playerInfoData: GetPlayerInfoData ->
                    repository.userInfo.advertiser = playerInfoData.advertiser
                    // The repository is updated before either subject emits, so subscribers that
                    // read repository.userInfo see the new data.
                    repository.userInfo.playerInfoData = playerInfoData
                    playerInfoDataPublishSubject.onNext(playerInfoData)
                    accountBusinessPhaseSubject.onNext(playerInfoData.accountBusinessPhase)
                    sendPlayerInfoDataBasedEvents(playerInfoData)
                }.ignoreElement().onErrorComplete()
        }
    }

    private fun updateDialogSubscription(): Completable {
        return Completable.defer {
            // Any error is swallowed, so a failed dialog subscription never stops the login chain.
            umsService.updateDialogSubscription()
                .doOnComplete(Action {})
                .onErrorComplete()
        }
    }

    /**
     * Sends one analytics event per player-info field that has a value. isInternalPlayer and the
     * signup date are wrapped in try blocks, so a failure there is logged and only that event is
     * skipped.
     */
    internal fun sendPlayerInfoDataBasedEvents(getPlayerInfoData: GetPlayerInfoData) {
        sendEventIfValueNotNull(
            "player_info_advertiser",
            "{advertiser}",
            getPlayerInfoData.advertiser
        )
        sendEventIfValueNotNull("player_info_banner_id", "{bannerId}", getPlayerInfoData.bannerId)
        sendEventIfValueNotNull(
            "player_info_client_type",
            "{clientType}",
            getPlayerInfoData.clientType
        )
        sendEventIfValueNotNull("player_info_currency", "{currency}", getPlayerInfoData.currency)
        sendEventIfValueNotNull("player_info_frozen", "{frozen}", getPlayerInfoData.frozen)
        try {
            sendEventIfValueNotNull(
                "player_info_is_internal_player",
                "{isInternalPlayer}",
                getPlayerInfoData.isInternalPlayer.toString()
            )
        } catch (e: Exception) {
            Logger.e(e)
        }
        sendEventIfValueNotNull("player_info_language", "{language}", getPlayerInfoData.language)
        sendEventIfValueNotNull(
            "player_info_mark_email_verified",
            "{markEmailVerified}",
            getPlayerInfoData.markEmailVerified
        )
        sendEventIfValueNotNull("player_info_no_bonus", "{noBonus}", getPlayerInfoData.noBonus)
        sendEventIfValueNotNull("player_info_sex", "{sex}", getPlayerInfoData.sex)
        try {
            // Parsed with the device's default locale and time zone; the event value is the epoch
            // milliseconds as a string, not the original text.
            val dateFormat = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS",
                Locale.getDefault()
            )
            val signupDate = dateFormat.parse(getPlayerInfoData.signupDate)
            sendEventIfValueNotNull(
                "player_info_signup_date",
                "{signupDate}",
                signupDate.time.toString()
            )
        } catch (e: Exception) {
            Logger.e(
                "Signup date is in wrong format. Expected : " +
                        "yyyy-mm-dd HH:MM:SS.FFF but got " + getPlayerInfoData.signupDate
            )
            // A null or malformed signup date falls through to here, so no signup-date event is
            // sent.
            Logger.e(e)
        }
        sendEventIfValueNotNull("player_info_suspended", "{suspended}", getPlayerInfoData.suspended)
        sendEventIfValueNotNull("player_info_tc_version", "{tcVersion}", getPlayerInfoData.tcVersion)
        sendEventIfValueNotNull("player_info_vip_level", "{vipLevel}", getPlayerInfoData.vipLevel)
        sendEventIfValueNotNull("player_info_want_mail", "{wantMail}", getPlayerInfoData.wantMail)
        sendEventIfValueNotNull("player_info_custom_01", "{custom01}", getPlayerInfoData.custom01)
        sendEventIfValueNotNull("player_info_custom_02", "{custom02}", getPlayerInfoData.custom02)
        sendEventIfValueNotNull("player_info_custom_03", "{custom03}", getPlayerInfoData.custom03)
        sendEventIfValueNotNull("player_info_custom_04", "{custom04}", getPlayerInfoData.custom04)
        sendEventIfValueNotNull("player_info_custom_05", "{custom05}", getPlayerInfoData.custom05)
        sendEventIfValueNotNull("player_info_custom_06", "{custom06}", getPlayerInfoData.custom06)
        sendEventIfValueNotNull("player_info_custom_07", "{custom07}", getPlayerInfoData.custom07)
        sendEventIfValueNotNull("player_info_custom_08", "{custom08}", getPlayerInfoData.custom08)
    }

    private fun sendEventIfValueNotNull(
        eventAction: String,
        eventPlaceholder: String,
        placeholderValue: String?
    ) {
        // Only null suppresses the event; an empty string is still sent as the placeholder value.
        if (placeholderValue != null) {
            analytics.sendEvent(
                Events.just(eventAction).withPlaceholder(eventPlaceholder, placeholderValue)
            )
        }
    }
    //endregion

    private fun checkForceUpdate(loginAction: Completable): Completable {
        // Runs after the login step completes, so a forced update is detected after
        // authentication. Only ForceUpdateAvailableException fails the chain; any other
        // version-check error is ignored and login continues.
        return loginAction.andThen(
            Completable.defer {
                // Deferred, so the version check starts only when the chain reaches this step, not
                // when the chain is built.
                updateManager.checkAppVersion()
                    .onErrorResumeNext { throwable ->
                        if (throwable is UpdateManager.ForceUpdateAvailableException) Completable.error(throwable)
                        else Completable.complete()
                    }
            }
        )
    }

    private fun createUserState(userInfo: UserInfo): UserState {
        // The second flag is always false. Balances are read from balanceManager at call time, so
        // the state is a snapshot.
        return UserState(
            userInfo.isLoggedIn, // isLoggedIn
            false,
            userInfo.loginCredentials.userName, // userName
            userInfo.userId, // userId
            balanceManager.getTotalBalance(), // totalBalance
            balanceManager.getSplitBalances() // splitBalances
        )
    }

    override val flowId: String
        get() = pas.flowId

    /**
     * Only sends a request when Krise is enabled; otherwise nothing happens.
     */
    override fun requestKRiseBalanceUpdate() {
        if (repository.licenseeSettings.isKriseEnabled) {
            SuiteHelper.makeBalanceRequest(network)
        }
    }

    companion object {
        /**
         * Logout session types; backendLogout passes the value 0, which matches
         * LOGOUT_CLOSE_THIS_SESSION_TYPE.
         */
        const val LOGOUT_CLOSE_THIS_SESSION_TYPE: Int = 0
        const val LOGOUT_CLOSE_ALL_SESSIONS_TYPE: Int = 1

        /**
         * Compared case-insensitively against SDK entry names in initSdks.
         */
        private const val FACEBOOK_SDK = "Facebook"
        /**
         * Paired with error code 20001 in getErrorMessage.
         */
        private const val ERROR_ALREADY_LOGIN = "ERR_ALREADY_LOGIN"
    }
}
