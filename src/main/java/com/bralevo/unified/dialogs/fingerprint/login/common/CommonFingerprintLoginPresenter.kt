/*
 * Drives the fingerprint login dialog for the native login flow. A fingerprint result is sent to
 * the user service as a login, and the login events that come back decide whether the dialog shows
 * terms, shows an error, opens password reset or force update, or closes. On LoggedIn it asks the
 * popups manager for pending popups. Only when that manager reports them shown does
 * performAfterLoginAction run the stored action and close the login screen. Both event streams are
 * held in compositeDisposable, subscribed in onResume and cleared in onPause, so events are
 * handled only while the dialog is resumed.
 */
package com.bralevo.unified.dialogs.fingerprint.login.common

import android.os.Handler
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.middle.userservice.LaunchGame
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.middle.userservice.MenuItemAction
import com.bralevo.middle.userservice.OpenAccount
import com.bralevo.middle.userservice.OpenDeposit
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.dialogs.fingerprint.login.BaseFingerprintLoginDialogContract
import com.bralevo.unified.dialogs.fingerprint.login.BaseFingerprintLoginDialogPresenter
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.login.loginpopups.LoginPopupsManager
import io.reactivex.disposables.CompositeDisposable

class CommonFingerprintLoginPresenter(
    private val view: CommonFingerprintLoginContract.View,
    model: BaseFingerprintLoginDialogContract.Model,
    private val navigator: BaseLoginContract.Navigator?,
    private val afterLoginAction: AfterLoginAction?,
    private val middleLayer: IMiddleLayer,
    private val loginPopupsManager: LoginPopupsManager
) : BaseFingerprintLoginDialogPresenter(
    middleLayer.fingerprintManager,
    middleLayer.fingerprintLogin,
    view,
    model
), CommonFingerprintLoginContract.Presenter {

    /**
     * Holds the popup and login subscriptions. clear() in onPause disposes them but keeps the
     * container usable, so each onResume can add fresh ones.
     */
    private var compositeDisposable = CompositeDisposable()

    override fun getView(): CommonFingerprintLoginContract.View = view

    override fun onResume() {
        super.onResume()
        subscribeToLoginPopupsEvents()
        subscribeToLoginEvents()
        if (middleLayer.userService.userState.isLoggedIn) {
            // A user already logged in before resume gets no new event, so the latest one is
            // replayed. Posting to the current thread's Handler runs it after onResume returns,
            // with both subscriptions already active.
            Handler().post {
                processLoginEvent(middleLayer.userService.latestLoginEvent)
            }
        }
    }

    private fun subscribeToLoginPopupsEvents() {
        // A popup asking to launch a game closes this dialog and the login screen. The emitted
        // pair's first value is the game id, and its second is stored as the game source.
        val launchGameDisposable = loginPopupsManager.launchGameListener().subscribe {
            getView().close()
            // Copies the LaunchGame action's analytic params so the source can be added to the
            // copy. Any other action, or none, starts from an empty map.
            val analyticParams = (afterLoginAction as? LaunchGame)?.let {
                it.analyticParams?.toMutableMap()
            } ?: mutableMapOf()
            analyticParams["{game_source}"] = it.second
            navigator?.runGame(LaunchGameParams(
                gameId = it.first,
                analyticParams = analyticParams))
            navigator?.closeLoginScreen()
        }
        val loginPopupsDisposable = loginPopupsManager.loginPopupsShown().subscribe {
            // The after-login action runs only if the user is logged in, and it passes true for
            // both skip flags.
            if (middleLayer.userService.userState.isLoggedIn) {
                performAfterLoginAction(true, true)
            }
        }
        compositeDisposable.add(launchGameDisposable)
        compositeDisposable.add(loginPopupsDisposable)
    }

    override fun onPause() {
        super.onPause()
        compositeDisposable.clear()
    }

    override fun onShowStandardLoginClick() {
        navigator?.showStandardLogin(afterLoginAction)
    }

    override fun acceptTermsAndConditions(accept: Boolean) {
        if (accept) {
            middleLayer.userService.acceptTermsAndConditions()
        } else {
            view.close()
            middleLayer.userService.forceLogout()
        }
    }

    override fun onCancelClick() {}

    override fun onErrorButtonOkClicked() {
        view.close()
        navigator?.onFingerprintError()
    }

    override fun onFingerprintBlocked() {
        view.close()
        navigator?.showStandardLogin(afterLoginAction)
    }

    override fun onFingerprintSuccess(result: String) {
        // The fingerprint result is used as the password, and an empty name is sent when none is
        // stored. The outcome arrives through loginEventObservable.
        login(middleLayer.fingerprintLogin.loginName() ?: "", result)
    }

    override fun onFingerprintUnexpectedResult() {
        // Stored fingerprint credentials are cleared before falling back to the standard login
        // with the same after-login action.
        middleLayer.fingerprintLogin.clearCredentials()
        view.close()
        navigator?.showStandardLogin(afterLoginAction)
    }

    private fun login(login: String, password: String) {
        middleLayer.userService.login(login, password, HashMap())
    }

    private fun subscribeToLoginEvents() {
        val disposable = middleLayer.userService.loginEventObservable.subscribe {
            processLoginEvent(it)
        }
        compositeDisposable.add(disposable)
    }

    private fun processLoginEvent(loginEvent: LoginEvent) {
        when (loginEvent.loginState) {
            // The after-login action is not run here. It waits for the loginPopupsShown
            // subscription.
            LoginState.LoggedIn -> loginPopupsManager.showPendingPopups()
            LoginState.ShowTermsAndConditions -> {
                view.showTermsAndConditions(loginEvent.data)
            }
            LoginState.Error, LoginState.GamStopSelfExcluded -> {
                view.showError(loginEvent.data)
            }
            LoginState.Loading -> { }
            LoginState.LoggedOut -> view.close()
            LoginState.NeedToResetPassword -> {
                // The game info is passed only when the pending action is LaunchGame; otherwise
                // the screen gets null.
                navigator?.showChangePasswordScreen((afterLoginAction as? LaunchGame)?.gameInfo)
            }
            LoginState.ForceUpdate -> {
                navigator?.navigateToForceUpdateScreen()
            }
            else -> view.close()
        }
    }

    /**
     * skipKRiseCheck defaults to the opposite of skipBrokenGameCheck, so a call with no arguments
     * gives false and true.
     */
    private fun performAfterLoginAction(skipBrokenGameCheck: Boolean = false, skipKRiseCheck: Boolean = !skipBrokenGameCheck) {
        afterLoginAction?.let {
            when (it) {
                is OpenAccount -> navigator?.showMyAccount()
                is OpenDeposit -> navigator?.showDeposit()
                is LaunchGame -> {
                    // A game tour takes precedence over launching the game directly in real mode.
                    if (it.gameTour != null) {
                        navigator?.startGameTour(it.gameTour!!)
                    } else {
                        navigator?.runGame(LaunchGameParams(
                                gameId = it.gameInfo.id,
                                isRealMode = true,
                                skipBrokenGameCheck = skipBrokenGameCheck,
                                skipKRiseCheck = skipKRiseCheck,
                                analyticParams = it.analyticParams ?: emptyMap()))
                    }
                }
                is MenuItemAction -> {
                    // Nothing is fired when the menu config has no lobby style or no style matches
                    // the item id.
                    middleLayer.repository.menuConfig.lobbyMenuStyle?.getMenuItemStyleById(it.menuItemId)?.let { style ->
                        navigator?.fireMenuAction(style)
                    }
                }
                else -> navigator?.showShareDialog()
            }
        }

        // Runs for every action, including a null one: the analytics event is sent, then the
        // dialog and login screen close and bonus messages are requested.
        val analyticEvent = Events.just("touch_id_login")
        analyticEvent.addField("screenName", "Home Screen")
        middleLayer.analytics.sendEvent(analyticEvent)

        view.close()
        navigator?.closeLoginScreen(true)
        navigator?.showBonusMessages()
    }
}
