/*
 * Validates typed credentials on the native login screen before passing them to the shared login
 * flow in the base presenter, and also starts Facebook login. On resume, the view is filled from
 * stored settings: the saved user name, the remember-me choice and whether Facebook login is
 * enabled. A Facebook attempt that ends in an error opens the account-check screen. There, Yes
 * retries Facebook login and No opens registration.
 */
package com.bralevo.unified.login.nativelogin

import android.app.Activity

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.login.BaseLoginModel
import com.bralevo.unified.login.BaseLoginPresenter
import com.bralevo.unified.login.fingerprint.FingerprintHelper
import com.bralevo.unified.login.loginpopups.LoginPopupsManager

class LoginPresenter(
        view: LoginContract.View,
        fingerprintHelper: FingerprintHelper,
        navigator: BaseLoginContract.Navigator?,
        private val middleLayer: MiddleLayer,
        private val model: BaseLoginModel,
        loginPopupsManager: LoginPopupsManager
) :
        BaseLoginPresenter<LoginContract.View, BaseLoginContract.Navigator, BaseLoginModel>(middleLayer,
                fingerprintHelper, view, navigator, model, loginPopupsManager),
        LoginContract.Presenter {

    override fun login(username: String, password: String) {
        // The branches are tested top to bottom, so only the first failure is reported. For
        // example, an empty user name with password "abc" shows only the user name error. The
        // model's password check runs only after both fields are non-empty.
        when {
            username.isEmpty() && password.isEmpty() -> {
                view.showLocalError(I18N.get("LOBBY_ERROR_LOGIN_USER_NAME_AND_PASSWORD_EMPTY"))
            }
            username.isEmpty() -> {
                view.showUserNameError(I18N.get("LOBBY_ERROR_LOGIN_USER_NAME_EMPTY"))
            }
            password.isEmpty() -> {
                view.showPasswordError(I18N.get("LOBBY_ERROR_LOGIN_PASSWORD_EMPTY"))
            }
            !model.isPasswordValid(password) -> {
                // A password the model rejects gets the generic incorrect-username-or-password
                // text rather than a format message.
                view.showPasswordError(I18N.get("LOBBY_LOGIN_INCORRECT_USERNAME_OR_PASSWORD"))
            }
            else -> {
                // The spinner is turned on before doLogin starts, which receives an empty map as
                // its third argument.
                view.setProgressIndicator(true)
                doLogin(username, password, hashMapOf())
            }
        }
    }

    override fun onResume() {
        // The base class's resume handling runs first, and then the fields are filled from the
        // stored settings.
        super.onResume()
        view.setUserName(middleLayer.settings.savedUserName)
        view.setRememberMeOption(middleLayer.settings.isRememberMeEnabled)
        view.setLoginViaFbVisibility(middleLayer.repository.licenseeSettings.isLoginViaFbEnabled)
    }

    override fun rememberMeOptionChanged(checked: Boolean) {
        middleLayer.settings.isRememberMeEnabled = checked
    }

    override fun loginViaFbClicked(activity: Activity) {
        view.setProgressIndicator(true)
        doFacebookLogin(activity)
    }

    override fun accountCheckYesClicked(activity: Activity) {
        // Yes on the account-check screen repeats exactly the flow of the Facebook button.
        view.setProgressIndicator(true)
        doFacebookLogin(activity)
    }

    override fun accountCheckNoClicked() {
        // Both calls use !! and throw if this presenter was built with a null navigator. The
        // current screen is closed before registration opens.
        navigator!!.closeCurrentScreen()
        navigator!!.showRegistration(null)
    }

    private fun doFacebookLogin(activity: Activity) {
        // A Facebook login that ends in an error asks whether the player has an account.
        middleLayer.userService.loginEventObservable.filter { it.loginState != LoginState.Loading }.firstElement()
                .subscribe { if (it.loginState == LoginState.Error) view.showAccountCheckScreen() }
        middleLayer.userService.loginViaFacebook(activity)
    }
}
