/*
 * Groups the View and Presenter interfaces of the native login screen, each extending its
 * BaseLoginContract counterpart. The presenter takes the user's input, and the view shows names,
 * field errors and the account check screen.
 */
package com.bralevo.unified.login.nativelogin

import android.app.Activity
import com.bralevo.unified.login.BaseLoginContract

/**
 * The native login screen: user name and password fields, remember me and Facebook login.
 */
class LoginContract {

    interface View : BaseLoginContract.View {
        fun setUserName(userName: String)
        fun setRememberMeOption(enabled: Boolean)
        fun showLocalError(message: String)
        fun showUserNameError(message: String)
        fun showPasswordError(message: String)
        fun setLoginViaFbVisibility(visible: Boolean)
        fun showAccountCheckScreen()
    }

    interface Presenter : BaseLoginContract.Presenter {
        fun login(username: String, password: String)
        fun rememberMeOptionChanged(checked: Boolean)
        fun loginViaFbClicked(activity: Activity)
        /**
         * Both answer the screen opened by showAccountCheckScreen; only the yes answer needs an
         * Activity.
         */
        fun accountCheckYesClicked(activity: Activity)
        fun accountCheckNoClicked()
    }
}
