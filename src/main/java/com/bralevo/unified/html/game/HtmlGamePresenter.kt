/*
 * Drives an HTML game screen: it fetches the launch URL from the model when the view resumes,
 * hands it to the view, and reacts to page, back-button and login events. Two flags gate fetching.
 * isLoadingUrl blocks a second request while one is pending, and hasResponse blocks refetching
 * once a URL has loaded. Clearing hasResponse therefore makes the next onResume load the game
 * again. It is also the htcmd handler, registered for its commands in onStart and removed in
 * onStop, and it acts on commands only when the integration type allows them.
 */
package com.bralevo.unified.html.game

import android.content.Context

import com.bralevo.nativeclient.analytics.GameAnalytics
import com.bralevo.unified.commons.GamePreferences
import com.bralevo.unified.commons.analytics.AnalyticsEvent
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.game.GameContract
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.utils.Logger

import rx.Subscription
import rx.functions.Action1

class HtmlGamePresenter(
    private val model: HtmlGameContract.Model,
    private val view: HtmlGameContract.View,
    private val navigator: GameContract.Navigator?,
    private val gamePreferences: GamePreferences
) : HtmlGameContract.Presenter, HtcmdCommandHandler {
    override val isGpasGame: Boolean
        get() = model.isGpasGame

    override val isRedirectMode: Boolean
        get() = model.isRedirectMode

    override val isLiveGame: Boolean
        get() = model.isLiveGame

    override val isSGMode: Boolean
        get() = model.integrationType == GameInfo.IntegrationType.SG

    override val isUcipMode: Boolean
        get() = model.integrationType == GameInfo.IntegrationType.UCIP

    override val isIgtMode: Boolean
        get() = model.isIgtMode

    /**
     * While true, onBackButtonClicked does nothing.
     */
    override var isBlockedBackButton = false

    /**
     * Errors arriving while paused are not shown; they only clear hasResponse so the next resume
     * retries.
     */
    private var isViewResumed: Boolean = false
    private var isLoadingUrl: Boolean = false
    private var getGameUrlSubscription: Subscription? = null
    private var hasResponse: Boolean = false
    private var isSplashScreenWasShown: Boolean = false
    private var startEventTime: Long = 0

    private val onSuccess = Action1<String> { url ->
        isLoadingUrl = false
        hasResponse = true
        view.loadGame(url)
    }

    /**
     * Errors after a URL was already received are ignored. A missing connection is reported only
     * while resumed, and other errors go through onWebViewError.
     */
    private val onError = Action1<Throwable> { throwable ->
        isLoadingUrl = false
        if (hasResponse) {
            return@Action1
        }

        if (throwable is HtmlGameContract.NoInternetException) {
            if (isViewResumed) {
                view.showNoInternetError()
            } else {
                hasResponse = false
            }
        } else {
            onWebViewError()
        }
    }

    /**
     * Each name registered here has a branch in onCommand.
     */
    override fun onStart() {
        model.registerHtcmdCommandHandler("goToHomePage", this)
        model.registerHtcmdCommandHandler("goToLobby", this)
        model.registerHtcmdCommandHandler("goToCashier", this)
        model.registerHtcmdCommandHandler("playForReal", this)
        model.registerHtcmdCommandHandler("logout", this)
        model.registerHtcmdCommandHandler("withdrawal", this)
        model.registerHtcmdCommandHandler("transaction", this)
        model.registerHtcmdCommandHandler("goToExternalPage", this)
        model.registerHtcmdCommandHandler("liveOpenUrl", this)
    }

    override fun onResume() {
        isViewResumed = true
        loadGame()
    }

    /**
     * Cancelling a pending request must also clear isLoadingUrl, otherwise loadGame would return
     * early on every later resume.
     */
    override fun onPause() {
        isViewResumed = false
        getGameUrlSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
                isLoadingUrl = false
            }
        }
    }

    override fun onStop() {
        model.unregisterHtcmdCommandHandler(this)
    }

    override fun onDestroy() {}

    override fun saveWindowSessionId(context: Context?, gameId: String?, windowSessionId: String?) {
        gamePreferences.saveWindowSessionId(gameId!!, windowSessionId!!)
    }

    override fun removeWindowSessionId(context: Context?, gameId: String?) {
        gamePreferences.removeWindowSessionId(gameId!!)
    }

    override fun onBackButtonClicked() {
        if (isBlockedBackButton) {
            return
        }
        // The exit dialog is requested unless the user chose not to see it again.
        view.closeGame(!gamePreferences.notShowExitDialogAgain)
    }

    override fun onPageTimeout() {
        onWebViewError()
    }

    /**
     * The start time feeds the launch-time event in onPageFinished. The splash is shown on the
     * first page start only, and later starts just reset the timer.
     */
    override fun onPageStarted(url: String?) {
        startEventTime = System.currentTimeMillis()
        if (!isSplashScreenWasShown) {
            isSplashScreenWasShown = true
            view.showGameSplashScreen()
        }
    }

    /**
     * Returning true stops the web view from following a link to another game, and navigator must
     * be non-null then. An uninstalled game opens its info screen and clears hasResponse so the
     * game reloads on return.
     */
    override fun shouldOverrideUrlLoading(url: String?): Boolean {
        val nextGameId = model.isUrlToGame(url)
        if (nextGameId != null) {
            if (model.isGameInstalled(nextGameId)) {
                navigator!!.goToGame(nextGameId, "")
            } else {
                hasResponse = false
                navigator!!.openGameInfo(nextGameId, "")
            }
            return true
        }
        return false
    }

    override fun onPageFinished(url: String) {
        GameAnalytics.get().tracker.sendEvent(
            Events.multiStepEvent("game_launching_time", startEventTime).withPlaceholder("{gameId}", model.gameId))
        view.hideGameSplashScreen()
        view.onGameLoaded()
        // Storing the finished URL lets model.isUrlToGame compare later links with this page.
        model.setCurrentUrl(url)
    }

    override fun onWebViewError() {
        if (isViewResumed) {
            view.showBlankPage()
            view.showError()
        } else {
            hasResponse = false
        }
    }

    override fun onLoggedIn() {
        model.isRealMode = true
        reload()
    }

    override fun reload() {
        view.reload(model.isRealMode)
    }

    /**
     * If not logged in, login is shown; in demo mode the game switches to real and reloads; in
     * real mode nothing happens.
     */
    override fun playForReal() {
        when {
            !model.isLoggedIn -> view.showLogin()
            !model.isRealMode -> onLoggedIn()
        }
    }

    override fun onCommand(command: Htcmd) {
        Logger.d("onHtcmdCommand", command.action)
        val integrationType = model.integrationType
        // A null or disallowed integration type only clears hasResponse, so the game reloads on
        // next resume.
        if (integrationType == null || !integrationType.isHtcmdAllowed) {
            hasResponse = false
        } else {
            // Branches that open another screen clear hasResponse so the game is fetched again on
            // return; logout and lobby branches leave it unchanged.
            when (command.action) {
                "goToHomePage", "goToLobby" -> view.goToLobby()
                "playForReal" -> {
                    hasResponse = false
                    playForReal()
                }
                "goToCashier" -> {
                    trackEvent(I18N.get("LOBBY_BUTTON_DEPOSIT"))
                    view.openDeposit()
                    hasResponse = false
                }
                "logout" -> {
                    view.logout()
                    view.goToLobby()
                }
                "transaction" -> {
                    trackEvent(I18N.get("GAMEUI_MENU_TRANSACTIONS"))
                    view.openTransactions()
                    hasResponse = false
                }
                "withdrawal" -> {
                    trackEvent(I18N.get("LOBBY_MENU_WITHDRAW"))
                    view.openWithdrawal()
                    hasResponse = false
                }
                "goToExternalPage" -> {
                    view.openExternalPage(command.get("pageUrl")!!, command.get("title"), model.gameId)
                    hasResponse = false
                }
                "portalEvent" -> {
                    // The event name and all command params are sent to analytics; a command
                    // without an event is dropped.
                    val event = command.get("event")
                    if (event != null) {
                        GameAnalytics.get().tracker.sendEvent(AnalyticsEvent(event).withFields(command.params))
                    }
                }
                "liveOpenUrl" -> {
                    view.openExternalPage(command.get("url")!!, command.get("title"), model.gameId)
                    // Unlike goToExternalPage, this marks the URL as received so returning does
                    // not refetch the game.
                    hasResponse = true
                }
            }
        }
    }

    /**
     * Only deposit, withdraw and balance-transfer are tracked; other values and null are ignored.
     */
    override fun sendEvent(pageType: String?) {
        if (pageType != null) {
            when (pageType) {
                "deposit" -> trackEvent(I18N.get("LOBBY_BUTTON_DEPOSIT"))
                "withdraw" -> trackEvent(I18N.get("LOBBY_MENU_WITHDRAW"))
                "balance-transfer" -> trackEvent(I18N.get("GAMEUI_MENU_TRANSFER_FUNDS"))
            }
        }
    }

    private fun trackEvent(title: String) {
        GameAnalytics.get().tracker.sendEvent(
            Events.just("page_visit_in_game")
                .withPlaceholder("{title}", title))
    }

    /**
     * GPAS games get a blank page before the splash, and the subscription is kept so onPause can
     * cancel it.
     */
    private fun loadGame() {
        if (hasResponse || isLoadingUrl) {
            return
        }
        isLoadingUrl = true

        if (model.isGpasGame) {
            view.showBlankPage()
        }
        view.showGameSplashScreen()
        getGameUrlSubscription = model.gameUrl
            .subscribe(onSuccess, onError)
    }
}
