/*
 * The setters fill the fields that login reads, so they must run before the first onStart. onStart
 * subscribes to login events and to the popups-done signal, then sends the login once per model.
 * Login events drive the view: a spinner while loading, the terms when asked, and on failure a
 * move to the login screen. LoggedIn hands over to the popups manager, and its completion calls
 * leadOn. Both subscriptions live in one CompositeDisposable, which is cleared on stop and filled
 * again on each start.
 */
package com.bralevo.unified.login.autologin

import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.webkit.ExternalPageParams
import com.bralevo.unified.login.loginpopups.LoginPopupsManager
import com.bralevo.unified.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * Logs in with what it was given (a password, else a temporary token, else an external token) and
 * once the popups after login are done leads on: to the game, the cashier or the redirect URL,
 * and closes. A failed login opens the login screen with the server's message.
 */
class AutoLoginPresenter(
        view: AutoLoginContract.View,
        navigator: AutoLoginContract.Navigator,
        private val middleLayer: IMiddleLayer,
        private val model: AutoLoginModel,
        private val loginPopupsManager: LoginPopupsManager
) : BasePresenter<AutoLoginContract.View, AutoLoginContract.Navigator>(view, navigator), AutoLoginContract.Presenter {

    private val disposables = CompositeDisposable()
    private var username: String? = null
    private var password: String? = null
    private var tempToken: String? = null
    private var externalToken: String? = null
    /**
     * This is never null, because setTokens turns a null map into an empty one.
     */
    private var tokens: Map<String, String> = emptyMap()
    private var gameInfo: GameInfo? = null
    private var openCashier = false
    private var redirectUrl: String? = null
    private var trackRegistration = false

    fun setLoginData(username: String?, password: String?, tempToken: String?, externalToken: String?) {
        this.username = username
        this.password = password
        this.tempToken = tempToken
        this.externalToken = externalToken
    }

    fun setTokens(tokens: Map<String, String>?) {
        this.tokens = tokens ?: emptyMap()
    }

    fun setGameInfo(gameInfo: GameInfo?) {
        this.gameInfo = gameInfo
    }

    fun setOpenCashier(openCashier: Boolean) {
        this.openCashier = openCashier
    }

    fun setRedirectUrl(redirectUrl: String?) {
        this.redirectUrl = redirectUrl
    }

    fun setTrackRegistration(trackRegistration: Boolean) {
        this.trackRegistration = trackRegistration
    }

    override fun onStart() {
        super.onStart()
        disposables.add(middleLayer.userService.loginEventObservable.subscribe { event ->
            when (event.loginState) {
                LoginState.Loading -> view.setProgressIndicator(true)
                // A successful login doesn't lead on directly. The popups manager shows its
                // pending popups, and the loginPopupsShown subscription below then calls leadOn.
                LoginState.LoggedIn -> loginPopupsManager.showPendingPopups()
                LoginState.ShowTermsAndConditions -> view.showTermsAndConditions(event.data)
                LoginState.Error, LoginState.GamStopSelfExcluded, LoginState.NameVerificationFail -> {
                    // An empty message shows no error, but the screen still closes and the login
                    // screen opens.
                    event.data.takeIf { it.isNotEmpty() }?.let { view.showError(it) }
                    navigator?.closeCurrentScreen()
                    navigator?.showLogin()
                }
                LoginState.ForceUpdate -> navigator?.navigateToForceUpdateScreen()
                else -> {}
            }
        })
        disposables.add(loginPopupsManager.loginPopupsShown().subscribe { leadOn() })
        // The flag in the model stops a later onStart from sending a second login. Only the
        // subscriptions are renewed.
        if (!model.isLoginStarted) {
            model.isLoginStarted = true
            login()
        }
    }

    override fun onStop() {
        super.onStop()
        // clear, unlike dispose, leaves the container usable, so the next onStart can add new
        // subscriptions.
        disposables.clear()
    }

    private fun login() {
        val userService = middleLayer.userService
        // A null user name is sent as an empty string.
        val name = username ?: ""
        when {
            // The first non-empty value picks the call. For example, a null password with
            // tempToken "t1" logs in by temporary token, and all three empty fall back to cookies.
            !password.isNullOrEmpty() -> userService.login(name, password!!, tokens)
            !tempToken.isNullOrEmpty() -> userService.loginByTempToken(name, tempToken!!, tokens)
            !externalToken.isNullOrEmpty() -> userService.loginByExternalToken(name, externalToken!!, tokens)
            else -> userService.loginWithCookies(name, tokens)
        }
    }

    private fun leadOn() {
        if (trackRegistration) {
            // This runs only for a registration. The sign-up event puts the user name, or an empty
            // string, in place of {username}.
            middleLayer.analytics.sendEvent(Events.just("on_sign_up").withPlaceholder("{username}", username ?: ""))
        }
        navigator?.closeCurrentScreen()
        navigator?.showBonusMessages()
        // Only the first match runs: a game comes before the cashier, and the cashier before the
        // redirect URL. With none of them, the screen only closes and the bonus messages show.
        when {
            gameInfo != null -> navigator?.runGame(LaunchGameParams(gameId = gameInfo!!.id, startFromLobby = true))
            openCashier -> navigator?.showDeposit()
            !redirectUrl.isNullOrEmpty() -> navigator?.openUrl(ExternalPageParams(redirectUrl!!), false)
        }
    }

    override fun acceptTermsAndConditions(accept: Boolean) {
        // Declining logs the player out and closes the screen, without opening the login screen as
        // the error path does.
        if (accept) {
            middleLayer.userService.acceptTermsAndConditions()
        } else {
            middleLayer.userService.forceLogout()
            navigator?.closeCurrentScreen()
        }
    }
}
