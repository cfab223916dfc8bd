/*
 * Declares the model, presenter and view roles of the HTML game screen, extending GameContract.
 * The presenter interface takes lifecycle and web-page callbacks: page start, finish, timeout,
 * error, URL overrides and back presses. The view interface loads URLs and shows splash, error or
 * blank pages, and it opens the lobby, transactions, deposit or withdrawal. The model supplies the
 * game URL as a Single, together with mode flags, and registers named Htcmd command handlers.
 */
package com.bralevo.unified.html.game

import android.content.Context

import com.bralevo.unified.commons.game.GameContract
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler

import rx.Single

interface HtmlGameContract : GameContract {

    interface Model {

        val gameUrl: Single<String>

        val integrationType: GameInfo.IntegrationType?

        val isRedirectMode: Boolean

        val isLiveGame: Boolean

        val isIgtMode: Boolean

        val gameId: String

        /**
         * Despite its Boolean-style name, this returns a nullable String.
         */
        fun isUrlToGame(url: String?): String?

        val isLoggedIn: Boolean

        fun isGameInstalled(nextGameId: String?): Boolean

        val isGpasGame: Boolean

        var isRealMode: Boolean

        fun setCurrentUrl(url: String)

        /**
         * Unregistering takes only the handler, while registering pairs the handler with a command
         * name.
         */
        fun unregisterHtcmdCommandHandler(handler: HtcmdCommandHandler?)

        fun registerHtcmdCommandHandler(commandName: String, commandHandler: HtcmdCommandHandler)

    }

    interface Presenter {

        fun onStart()

        fun onResume()

        fun onPause()

        fun onDestroy()

        fun onPageStarted(url: String?)

        fun onPageFinished(url: String)

        fun onStop()

        fun sendEvent(pageType: String?)

        val isIgtMode: Boolean

        val isSGMode: Boolean

        val isUcipMode: Boolean

        fun onLoggedIn()

        val isRedirectMode: Boolean

        val isGpasGame: Boolean

        val isLiveGame: Boolean

        fun shouldOverrideUrlLoading(url: String?): Boolean

        fun reload()

        fun saveWindowSessionId(context: Context?, gameId: String?, windowSessionId: String?)

        fun removeWindowSessionId(context: Context?, gameId: String?)

        fun playForReal()

        /**
         * Set by the view; onBackButtonClicked consults it to ignore back
         * presses.
         */
        var isBlockedBackButton: Boolean

        fun onPageTimeout()

        fun onWebViewError()

        fun onBackButtonClicked()

    }

    interface View : GameContract.View {

        fun showNoInternetError()

        fun showLogin()

        fun logout()

        fun loadGame(url: String)

        fun reload(isRealMode: Boolean)

        fun showError()

        fun showGameSplashScreen()

        /**
         * This default belongs to the interface, so callers using this type get false. Overriding
         * implementations cannot declare a default of their own.
         */
        fun hideGameSplashScreen(forceHide: Boolean = false)

        fun onGameLoaded()

        fun openExternalPage(url: String, title: String?, gameId: String?)

        fun goToLobby()

        fun openTransactions()

        fun openWithdrawal()

        fun openDeposit()

        fun showBlankPage()

        fun closeGame(showCloseDialog: Boolean)

    }

    /**
     * Extends Throwable directly, so a catch for Exception does not catch it.
     */
    class NoInternetException : Throwable()

}
