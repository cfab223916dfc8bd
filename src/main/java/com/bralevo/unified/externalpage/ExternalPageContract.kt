package com.bralevo.unified.externalpage

import android.app.Activity
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.servertime.ServerTimeOffsetInfo
import com.bralevo.unified.commons.webkit.ExternalPageNavigator
import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.ui.IView
import rx.Single

/**
 * A web page of the casino (cashier, account, promotions, KRise) shown in the app, and the htcmd
 * commands it sends.
 */
class ExternalPageContract {

    /**
     * The screen the presenter drives; every call acts on the one web view, its retry view or its
     * progress view.
     */
    interface View : IView, ActivityProvider {
        fun getShownUrl(): String?

        /**
         * False when nothing is loaded, so no page callback will follow.
         */
        fun loadUrl(url: String): Boolean
        fun loadUrlInCustomTab(url: String)
        fun evaluateJavascript(script: String)
        fun goBack()
        fun goForward()
        fun reload()
        fun stopLoading()
        fun showProgressView()
        fun hideProgressView()
        fun setTitle(title: String)

        /**
         * Shows the message with Retry; type 1 the page can't open, 2 no connection, 3 no URL,
         * 4 the leaderboard page can't open.
         */
        fun showRetryDialog(message: String, type: Int)
        fun showTermsAndConditions(url: String)
        fun shouldLogoutAfterLostConnection(): Boolean
        fun sendFacebookLoginResult(userName: String, sessionToken: String)
        fun sendServerTime(serverTime: ServerTimeOffsetInfo?)
    }

    interface Presenter : HeaderContract.Presenter {
        /**
         * True means the presenter has taken the URL, and the web view must not load it itself.
         */
        fun shouldOverrideUrlLoading(url: String): Boolean
        fun onPageStarted(url: String)
        fun onPageFinished()
        fun onBackNavigation()
        fun onForwardNavigation()
        fun onCloseClicked()
        /**
         * True when the presenter used the press; false leaves back to the system.
         */
        fun onSystemBackButtonPressed(): Boolean
        fun onRetryClicked()
        fun onOkClicked()
        /**
         * The arguments are those the web view's download listener passes, in the same order.
         */
        fun onDownloadStarted(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long)
        fun onWebViewError()
        fun onPageTimeout()
        fun facebookRegistration(activity: Activity)
        fun requestServerTime()
        fun onOpenUrlInNewWindow(url: String)
        fun acceptTermsAndConditions(accept: Boolean)
        fun openGame(gameId: String)
        fun onCloseKRiseScreen()
    }

    interface Navigator : HeaderContract.Navigator, ExternalPageNavigator {
        fun openUrlInBrowser(url: String)
        fun handleWebViewScheme(url: String)
    }

    interface Model {
        /**
         * The page to go back to that a login command asked for; used once.
         */
        var backUrl: String?
        val currentGame: GameInfo?
        val isOpenCashierAfterSignUp: Boolean

        fun getUrlId(): String?
        fun getUrl(): Single<String>
        fun openInExternalBrowser(): Boolean
        /**
         * Handlers are registered under a command name but removed by instance, so keep the
         * instance to unregister it.
         */
        fun registerHtcmdCommandHandler(commandName: String, commandHandler: HtcmdCommandHandler)
        fun unregisterHtcmdCommandHandler(handler: HtcmdCommandHandler)
        /**
         * The getter half of the flag; the overload below sets it.
         */
        fun stayOnPageAfterLogin(): Boolean
        fun stayOnPageAfterLogin(value: Boolean)
        fun storeLastLoginCommand(command: Htcmd)
        fun lastLoginCommand(): Htcmd?
    }
}
