/*
 * Presenter for login screens: it sends credential, temp-token, external-token and cookie logins
 * to the user service, then turns each login event into view updates or navigation. onStart
 * subscribes to the popup and login-event streams through compositeDisposable, and onStop clears
 * them. While stopped and not logged in, login events only set a flag, and on the next start the
 * latest event is applied once. When post-login popups are shown and the model does not stay on
 * the page, the screen closes, may launch a game or tour, and marks itself so onDestroy runs the
 * model's exit action.
 */
package com.bralevo.unified.login

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.header.HeaderPresenter
import com.bralevo.unified.login.fingerprint.FingerprintHelper
import com.bralevo.unified.login.loginpopups.LoginPopupsManager
import com.bralevo.unified.login.weblogin.WebLoginModel
import com.bralevo.utils.log.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Subclasses choose the view, navigator and model types; the navigator may be null, so every
 * navigation call uses ?. and is skipped when it is absent.
 */
open class BaseLoginPresenter<V : BaseLoginContract.View, N : BaseLoginContract.Navigator, M : BaseLoginContract.Model> (
    private val middleLayer: MiddleLayer,
    private var fingerprintHelper: FingerprintHelper,
    view: V,
    navigator: N?,
    private val model: M,
    private val loginPopupsManager: LoginPopupsManager
) : HeaderPresenter<V, N>(view, navigator), BaseLoginContract.Presenter {

    companion object {
        /**
         * Replaces the external token when a WebLoginModel logs in with cookies, so the credential
         * check in handleLoggedInState treats the token as blank.
         */
        private const val EMPTY_EXTERNAL_TOKEN = ""
    }

    /**
     * Set only by the subscription created in onStop; onStart reads and resets it.
     */
    private var hasPendingEvents: Boolean = false
    /**
     * Becomes true in the popups-shown handler when the model does not stay on the page; onDestroy
     * then calls makeExitAction.
     */
    private var isFinishingAfterLogin: Boolean = false
    /**
     * Kept outside compositeDisposable because onStop clears that container before creating this
     * subscription; onStart and onDestroy dispose it.
     */
    private var pendingEventsDisposable: Disposable? = null
    private val compositeDisposable = CompositeDisposable()

    /**
     * Mirrors the last event handled by setLoginState; onStop compares it by identity with
     * LoggedIn.
     */
    protected var loginState: LoginState = LoginState.LoggedOut

    init {
        fingerprintHelper.injectNavigator(this)
    }

    override fun doLogin(userName: String, password: String, customTokens: Map<String, String>) {
        middleLayer.userService.login(userName, password, customTokens)
    }

    override fun doLoginByTempToken(userName: String, tempToken: String, customTokens: Map<String, String>) {
        middleLayer.userService.loginByTempToken(userName, tempToken, customTokens)
    }


    override fun doLoginByExternalToken(userName: String, externalToken: String, customTokens: Map<String, String>) {
        middleLayer.userService.loginByExternalToken(userName, externalToken, customTokens)
    }

    override fun doLoginByCookies(userName: String, customTokens: Map<String, String>) {
        middleLayer.userService.loginWithCookies(userName, customTokens)
    }

    override fun onStart() {
        super.onStart()
        subscribeToLoginPopupsEvents()
        fingerprintHelper.onStart()
        // The stopped-state watcher is disposed before the flag is read, so it cannot set the flag
        // again after the check.
        pendingEventsDisposable?.dispose()
        if (hasPendingEvents) {
            hasPendingEvents = false
            // Only the newest event is replayed: for example, if Loading then Error arrived while
            // stopped, only Error is applied, which hides progress and shows the error.
            setLoginState(middleLayer.userService.latestLoginEvent)
        }
        // Live events resume only after the replay, so the replayed state is handled before any
        // new one.
        subscribeToLoginEvents()
    }

    override fun onStop() {
        super.onStop()
        // clear() disposes the subscriptions but leaves the container usable for the adds in the
        // next onStart.
        compositeDisposable.clear()
        // Remember that login events arrived while the screen was stopped
        if (loginState !== LoginState.LoggedIn) {
            // The event value is ignored here; onStart later reads userService.latestLoginEvent
            // instead.
            pendingEventsDisposable = middleLayer.userService.loginEventObservable.subscribe({ hasPendingEvents = true })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pendingEventsDisposable?.dispose()
        hasPendingEvents = false
        if (isFinishingAfterLogin) {
            makeExitAction()
        }
    }

    private fun subscribeToLoginPopupsEvents() {
        compositeDisposable.add(
            loginPopupsManager.launchGameListener()
                .subscribe { (gameId, gameName) ->
                    val gameSourceMap: MutableMap<String, String> = model.getAnalyticsParams()?.toMutableMap() ?: mutableMapOf()
                    gameSourceMap["{game_source}"] = gameName
                    navigator?.runGame(
                        LaunchGameParams(
                            gameId = gameId,
                            analyticParams = gameSourceMap
                        )
                    )
                    // The game launch is requested before the login screen is closed.
                    navigator?.closeLoginScreen()
                }
        )

        compositeDisposable.add(
            loginPopupsManager.loginPopupsShown()
                .subscribe {
                    // When the model stays on the page, none of the closing or launching below
                    // happens; only the two dialogs at the end are shown.
                    if (model.stayOnPageAfterLogin().not()) {
                        isFinishingAfterLogin = true
                        view.close()
                        model.getGame()?.also { game ->
                            view.enableAnimation(false)
                            // A game tour takes priority over running the game, and either one
                            // needs model.getGame() to be non-null.
                            if (model.getGameTour() != null) {
                                model.getGameTour()?.also {
                                    navigator?.startGameTour(it)
                                }
                            } else {
                                navigator?.runGame(
                                    LaunchGameParams(
                                        gameId = game.id,
                                        isRealMode = true,
                                        startFromLobby = true,
                                        logToUrl = true,
                                        analyticParams = model.getAnalyticsParams() ?: emptyMap()
                                    ))
                            }
                        }
                        // Without a game the current screen is closed; with a game only the login
                        // screen is closed.
                        if (model.getGame() == null) {
                            navigator?.closeCurrentScreen()
                        } else {
                            navigator?.closeLoginScreen()
                        }
                    }
                    // These run whether or not the screen was closed above.
                    navigator?.showBonusMessages()
                    navigator?.showShareDialog()
                }
        )
    }

    override fun subscribeToLoginEvents() {
        compositeDisposable.add(
            middleLayer.userService
                .loginEventObservable
                .subscribe { setLoginState(it) }
        )
    }

    override fun forgotPasswordButtonClicked(userName: String) {
        navigator?.showForgotPasswordScreen(model.getGame(), userName)
    }

    override fun registrationButtonClicked() {
        navigator?.showRegistration(model.getGame())
    }


    override fun acceptTermsAndConditions(accept: Boolean) {
        val userService = middleLayer.userService
        // Accepting keeps the progress indicator on while the service continues; declining forces
        // a logout and hides it.
        if (accept) {
            userService.acceptTermsAndConditions()
            view.setProgressIndicator(true)
        } else {
            userService.forceLogout()
            view.setProgressIndicator(false)
        }
    }

    private fun setLoginState(loginEvent: LoginEvent) {
        Logger.debug("Login event ${loginEvent.loginState}")
        // Stored before branching so onStop sees the state even for events that fall into the
        // empty else branch.
        loginState = loginEvent.loginState
        when (loginEvent.loginState) {

            LoginState.Loading -> view.setProgressIndicator(true)

            LoginState.LoggedIn -> handleLoggedInState()

            LoginState.Error -> {
                view.setProgressIndicator(active = false)
                view.showError(loginEvent.data)
            }

            LoginState.ShowTermsAndConditions -> view.showTermsAndConditions(loginEvent.data)

            LoginState.NeedToResetPassword -> {
                view.setProgressIndicator(active = false)
                navigator?.showChangePasswordScreen(model.getGame())
            }

            // A logout closes the login screen without cancelling downloads.
            LoginState.LoggedOut -> navigator?.closeLoginScreen(needToCancelDownloads = false)

            LoginState.Cancel -> view.setProgressIndicator(active = false)

            LoginState.NameVerificationFail -> {
                view.setProgressIndicator(false)
                view.showNameVerificationFailDialog()
            }

            LoginState.ForceUpdate -> navigator?.navigateToForceUpdateScreen()

            LoginState.GamStopSelfExcluded -> {
                view.setProgressIndicator(active = false)
                view.showGamStopSelfExcludedDialog(loginEvent.data)
                view.clearPassword()
            }

            else -> {}
        }
    }

    override fun onLoginProcessed() {
        // Saves the native login timestamp before asking the popups manager to show pending
        // popups.
        middleLayer.fingerprintLogin.saveNativeLoginTimestampIfRequired()
        loginPopupsManager.showPendingPopups()
    }

    private fun makeExitAction() {
        // OpenAccount, OpenCashier and Home each navigate and return; any other action, or no
        // action, falls through to firing the model's menu item style if one is set.
        model.getAction()?.apply {
            when (this) {
                Action.OpenAccount -> {
                    navigator?.showMyAccount()
                    return
                }

                Action.OpenCashier -> {
                    navigator?.showDeposit()
                    return
                }

                Action.Home -> {
                    navigator?.startMainScreen()
                    return
                }

                else -> {}
            }
        }
        model.getMenuItemStyle()?.let { navigator?.fireMenuAction(it) }
    }

    override fun closeLogin() {
        navigator?.closeLoginScreen()
    }

    private fun handleLoggedInState() {
        val loginName = middleLayer.repository.userInfo.loginCredentials.loginName
        val password = middleLayer.repository.userInfo.loginCredentials.password
        var externalToken = middleLayer.repository.userInfo.loginCredentials.externalToken
        val umsAuthToken = middleLayer.repository.userInfo.loginCredentials.umsAuthToken
        // The login name is stored both as the saved user name and as the cookie user name.
        middleLayer.settings.savedUserName = loginName
        middleLayer.settings.cookieUserName = loginName
        var loginWithCookies = false
        (model as? WebLoginModel)?.let {
            loginWithCookies = it.isLoginWithCookies
            if (loginWithCookies) {
                // In cookie mode the token is blanked, but loginWithCookies being true still sends
                // the flow to the second branch below.
                externalToken = EMPTY_EXTERNAL_TOKEN
            }
        }
        // Progress may be hidden here and then shown again below: with stayOnPageAfterLogin true
        // and a non-blank password, the final state is progress on.
        if(model.stayOnPageAfterLogin()) {
            view.setProgressIndicator(false)
        }
        // Both branches call onLoginProcessed; the second also turns progress on when any of the
        // password, external token or ums token is non-blank, or cookie login is used.
        if (password.isBlank() && externalToken.isBlank() && umsAuthToken.isBlank() && loginWithCookies.not()) {
            onLoginProcessed()
        } else {
            onLoginProcessed()
            view.setProgressIndicator(true)
        }
    }

    override fun lockBackButton(isLocked: Boolean) {
        navigator?.lockBackButton(isLocked)
    }

}
