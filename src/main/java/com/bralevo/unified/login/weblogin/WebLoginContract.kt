/*
 * Declares the three roles of the web-based login screen, grouped in one class: a View that shows
 * pages and a retry state, a Presenter driven by page-load and navigation callbacks, and a Model.
 * The Model supplies the login URL as a Single, holds the fingerprint policy and the cookie-login
 * flag, and registers handlers for htcmd commands.
 */
package com.bralevo.unified.login.weblogin

import com.bralevo.unified.commons.fingerprint.FingerprintPolicy
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.login.BaseLoginContract

import rx.Single

class WebLoginContract {

    interface View : BaseLoginContract.View {
        /**
         * The value is nullable, so callers must handle the case where no page has been shown.
         */
        val shownUrl: String?

        fun loadUrl(url: String)

        fun loadUrlInCustomTab(url: String)

        fun showRetryView()

        fun hideRetryView()

        fun goBack()

        fun goForward()

        fun setTitle(title: String)
    }

    interface Presenter : HeaderContract.Presenter, BaseLoginContract.Presenter {
        fun onRetryClicked()

        fun onCloseClicked()

        /**
         * The Boolean result is handed back to the web view, which decides from it whether to load
         * the URL itself.
         */
        fun shouldOverrideUrlLoading(url: String): Boolean

        fun onStartLoadingPage(url: String?)

        fun onFinishLoadingPage()

        fun onPageLoadingError()

        fun onBackNavigation()

        fun onForwardNavigation()

        fun onErrorButtonOkClicked()
    }

    interface Model : BaseLoginContract.Model {
        /**
         * A Single either emits one URL or fails, for example when there is no connection.
         */
        val url: Single<String>

        val isFingerprintAllowed: Boolean

        val isFingerprintForbidden: Boolean

        val isLoginWithCookies: Boolean

        val isOpenCashierAfterSignUp: Boolean

        fun setFingerprintPolicy(policy: FingerprintPolicy)

        fun htcmdTimeoutEnabled(): Boolean

        fun registerHtcmdCommandHandler(command: String, commandHandler: HtcmdCommandHandler)

        /**
         * Removal is by handler alone, with no command name.
         */
        fun unregisterHtcmdCommandHandler(commandHandler: HtcmdCommandHandler)

        fun processPendingCommands()

        fun setAppInBackground(appInBackground: Boolean)

        fun applyLoginWithCookies()
    }
}
