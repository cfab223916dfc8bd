/*
 * submitNewPassword checks the fields here and only then calls changePassword. The result comes
 * back as login events subscribed in onStart, where LoggedIn stops the spinner and shows the
 * success message. Tapping OK asks the popups manager for its pending popups. Once they are shown,
 * the game runs if there is one, and the screen closes. Subscriptions are cleared on stop and made
 * again on each start.
 */
package com.bralevo.unified.login.changepassword

import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.header.HeaderPresenter
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.login.loginpopups.LoginPopupsManager
import io.reactivex.disposables.CompositeDisposable

/**
 * Checks the fields and asks the user service for the change, which logs the player in again with
 * the new password. The success message's OK runs the popups after login, then the game the login
 * was for or the screen closes.
 */
class ChangePasswordPresenter(
        view: ChangePasswordContract.View,
        navigator: BaseLoginContract.Navigator,
        private val middleLayer: IMiddleLayer,
        private val gameInfo: GameInfo?,
        private val loginPopupsManager: LoginPopupsManager
) : HeaderPresenter<ChangePasswordContract.View, BaseLoginContract.Navigator>(view, navigator), ChangePasswordContract.Presenter {

    private val disposables = CompositeDisposable()

    override fun onStart() {
        super.onStart()
        disposables.add(middleLayer.userService.loginEventObservable.subscribe { event ->
            when (event.loginState) {
                LoginState.Loading -> view.setProgressIndicator(true)
                LoginState.LoggedIn -> {
                    view.setProgressIndicator(false)
                    view.showSuccessMessage(I18N["LOBBY_CHANGE_PASSWORD_SUCCESS"])
                }
                // A server error and a demand to reset the password both show the event's text as
                // a general error.
                LoginState.Error, LoginState.NeedToResetPassword -> view.showError(event.data)
                LoginState.ShowTermsAndConditions -> view.showTermsAndConditions(event.data)
                else -> {}
            }
        })
        disposables.add(loginPopupsManager.loginPopupsShown().subscribe {
            // With no game the screen only closes. With one, the game is started first and then
            // the screen closes.
            gameInfo?.let { navigator?.runGame(LaunchGameParams(gameId = it.id, startFromLobby = true)) }
            navigator?.closeCurrentScreen()
        })
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    override fun submitNewPassword(oldPassword: String, newPassword: String, reEnteredPassword: String) {
        when {
            // Checks stop at the first failure, so only one field error shows at a time. For
            // example, an empty old and new password show only the old-password error. Only
            // emptiness and the match between the two new entries are checked here.
            oldPassword.isEmpty() -> view.showOldPasswordError(I18N["LOBBY_CHANGE_PASSWORD_OLD_PASSWORD_EMPTY"])
            newPassword.isEmpty() -> view.showNewPasswordError(I18N["LOBBY_CHANGE_PASSWORD_NEW_PASSWORD_EMPTY"])
            newPassword != reEnteredPassword -> view.showReEnterNewPasswordError(I18N["LOBBY_CHANGE_PASSWORD_PASSWORDS_DO_NOT_MATCH"])
            else -> middleLayer.userService.changePassword(oldPassword, newPassword)
        }
    }

    override fun successMessageOkClick() {
        loginPopupsManager.showPendingPopups()
    }

    /**
     * Declining forces a logout and closes the screen. Accepting lets the user service go on, and
     * its login events take over.
     */
    override fun acceptTermsAndConditions(accept: Boolean) {
        if (accept) {
            middleLayer.userService.acceptTermsAndConditions()
        } else {
            middleLayer.userService.forceLogout()
            navigator?.closeCurrentScreen()
        }
    }
}
