/*
 * Runs a web-view screen for an external page: it asks the model for the page URL, then loads it
 * in the view or hands it to the system browser. It routes the page's command messages to handlers
 * chosen by command name. These handlers log the user in, navigate, resolve URL ids or send
 * analytics events. The lifecycle must run in order: onStart registers the handlers with the
 * model, onResume fetches the URL and subscribes to login and connection events, onPause cancels
 * those subscriptions, and onStop unregisters the handlers. The fields hasResponse, lastLoginState
 * and isViewResumed carry state between these callbacks. An error that arrives while the screen is
 * paused clears hasResponse, so the next onResume requests the URL again.
 */
package com.bralevo.unified.externalpage

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.analytics.TrackerData
import com.bralevo.middle.features.krise.SuiteHelper
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.leaderboard.ILeaderboardHelper
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.analytics.AnalyticsEvent
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.fa.FAHelper
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.commons.webkit.ExternalPageParams
import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.commons.webkit.HtcmdDeepLinkHandler
import com.bralevo.unified.commons.webkit.HtcmdMessage
import com.bralevo.unified.header.HeaderPresenter
import com.bralevo.unified.login.LoginFragmentFactory
import com.bralevo.unified.login.autologin.AutoLoginExtras
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.Utils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashMap
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import io.reactivex.android.schedulers.AndroidSchedulers as Rx2AndroidSchedulers

/**
 * When reloadPageOnResumeAfterUserStateChanged is true, onResume requests the URL again whenever
 * the login state differs from the one seen at the previous resume.
 */
class ExternalPagePresenter(
    view: ExternalPageContract.View,
    navigator: ExternalPageContract.Navigator,
    private val model: ExternalPageContract.Model,
    internal val middleLayer: MiddleLayer,
    private val reloadPageOnResumeAfterUserStateChanged: Boolean
) : HeaderPresenter<ExternalPageContract.View, ExternalPageContract.Navigator>(view, navigator),
    ExternalPageContract.Presenter, HtcmdCommandHandler {

    companion object {
        private val TAG = ExternalPagePresenter::class.java.simpleName
        private const val OPEN_IN_PARAM = "openIn"
        private const val BROWSER = "browser"
        /**
         * The trailing ".*" makes each pattern match any URL that starts with one of the listed
         * schemes. For example, "mailto:x" matches but "MAILTO:x" does not, because the regex is
         * case-sensitive.
         */
        const val HANDLED_SCHEMES = "(tel:|sms:|smsto:|mms:|mmsto:|mailto:).*"
        /**
         * URLs matching this pattern are reported as handled by shouldOverrideUrlLoading, so the
         * web view never loads them and nothing else happens.
         */
        const val IGNORE_SCHEMES = "(wvjbscheme:|file:).*"
        /**
         * This is a key into the repository's urlsConfig map. Its value is a URL fragment that
         * marks a lost-session redirect.
         */
        const val SESSION_DROP_DOWN_REDIRECT = "session_drop_down_redirect"
    }

    private var loginEventSubscription: Subscription? = null
    private var requestUrlSubscription: Subscription? = null
    /**
     * Set to true once the URL request succeeds or fails. onResume fetches the URL again while
     * this is false.
     */
    private var hasResponse: Boolean = false
    /**
     * Holds the login state captured at the end of the previous onResume. It is compared on the
     * next resume to detect a login or logout that happened while the screen was away.
     */
    private var lastLoginState: Boolean = false
    /**
     * Error dialogs are shown only while this is true. Otherwise doIfViewResumedOrReset defers
     * them by resetting hasResponse.
     */
    private var isViewResumed: Boolean = false
    /**
     * Collects subscriptions from handlers, onResume and requestServerTime so that onPause can
     * dispose them.
     */
    internal val disposables = mutableListOf<Disposable>()
    /**
     * Anonymous handlers registered in onStart have no field of their own. They are kept here so
     * onStop can unregister them.
     */
    private val inlineHandlers = mutableListOf<HtcmdCommandHandler>()
    private val faHelper: FAHelper = FAHelper()

    /**
     * Both loading flags are read once, at construction, from the licensee settings.
     */
    private val showLoadingScreenOnLoading =
        middleLayer.repository.configs.licenseeSettings.isShowLoadingOnExternalWebPages
    private val skipLoadingOnPageStart =
        middleLayer.repository.configs.licenseeSettings.isSkipLoadingOnExternalPageStart

    /**
     * Receives the resolved page URL. If the model asks for an external browser, or the URL
     * carries openIn=browser, the screen closes and the browser opens. Otherwise the URL loads in
     * the view, and the progress view is hidden when loadUrl reports false.
     */
    private val onSuccess = Action1<String> { url ->
        hasResponse = true
        if (model.openInExternalBrowser() || isOpenInBrowser(url)) {
            navigator.closeCurrentScreen()
            navigator.openUrlInBrowser(url)
        } else {
            if (!view.loadUrl(url)) {
                view.hideProgressView()
            }
        }
    }

    private val onError = Action1<Throwable> { throwable ->
        hasResponse = true
        handleError(throwable, view)
    }

    /**
     * Handles "login" and "loginsuccess". If the command carries a backUrl, or stayOnPage parses
     * to 1, the command is stored so that backButtonClicked or goToHomePage can replay it later.
     * For example, stayOnPage="1" stores the command, while stayOnPage="yes" parses to 0 and logs
     * in at once.
     */
    private val loginHandler = object : HtcmdCommandHandler {
        override fun onCommand(htcmd: Htcmd) {
            val backUrl = decodeUrl(htcmd.get("backUrl"))
            // The decoded backUrl is saved even when empty. backButtonClicked and
            // onSystemBackButtonPressed read it from the model.
            model.backUrl = backUrl
            val stayOnPageParam = htcmd.get("stayOnPage")
            val stayOnPage = stayOnPageParam?.toIntOrNull() ?: 0

            if (!backUrl.isNullOrEmpty() || stayOnPage == 1) {
                model.storeLastLoginCommand(htcmd)
            } else {
                doLogin(htcmd)
            }
        }
    }

    private val openCustomTabHandler = object : HtcmdCommandHandler {
        override fun onCommand(htcmd: Htcmd) {
            val url = htcmd.get("path")
            if (!url.isNullOrEmpty()) {
                view.loadUrlInCustomTab(url)
            }
        }
    }

    /**
     * Passes userId as both arguments, so updateCustomerId tracks it whenever it is non-empty. It
     * then sends "account_created" with the username and userId placeholders filled in.
     */
    private val accountCreatedHandler = object : HtcmdCommandHandler {
        override fun onCommand(htcmd: Htcmd) {
            val userId = htcmd.get("userId")
            val username = htcmd.get("username")
            updateCustomerId(userId, userId)
            middleLayer.analytics.sendEvent(
                Events.just("account_created").withPlaceholder("{username}", username)
                    .withPlaceholder("{userId}", userId)
            )
        }
    }

    /**
     * Logs in with registration tracking unless skipLogin parses as boolean true. parseBoolean
     * accepts "true" in any case, so a value such as "1" still leads to login.
     */
    private val registrationSuccessHandler = object : HtcmdCommandHandler {
        override fun onCommand(htcmd: Htcmd) {
            val skipLogin = htcmd.get("skipLogin")
            if (skipLogin == null || !java.lang.Boolean.parseBoolean(skipLogin)) {
                doLogin(htcmd, true)
            }
        }
    }

    /**
     * Replays the login command stored by loginHandler when there is one. Otherwise it returns to
     * the main screen.
     */
    private val goToHomePageHandler = object : HtcmdCommandHandler {
        override fun onCommand(htcmd: Htcmd) {
            if (model.lastLoginCommand() != null) {
                doLogin(model.lastLoginCommand()!!)
            } else {
                navigator.goToMainScreen()
            }
        }
    }

    private val depositHandler = object : HtcmdCommandHandler {
        override fun onCommand(htcmd: Htcmd) {
            // The action name is compared ignoring case. Any action other than the two deposit
            // actions sends no event.
            var event = when {
                "madeFirstDeposit".equals(htcmd.action, true) -> Events.just("first_deposit_successful")
                "madeDeposit".equals(htcmd.action, true) -> Events.just("deposit_successful")
                else -> null
            }
            if (event != null) {
                middleLayer.analytics.sendEvent(
                    event.withPlaceholder("{amount}", "")
                        .withPlaceholder("{currency}", "")
                )
            }
        }
    }

    private val registrationCompletedHandler = RegistrationCompletedHandler(navigator)
    private val launchAppHandler = LaunchAppHandler(navigator)
    private val changeTitleHtcmdCommandHandler = ChangeTitleHtcmdCommandHandler(view)

    /**
     * Sends an analytics event named by the "event" parameter and attaches every command parameter
     * as fields. Without an "event" parameter nothing is sent.
     */
    private val portalEventHandler = object : HtcmdCommandHandler {
        override fun onCommand(htcmd: Htcmd) {
            val event = htcmd.get("event")
            event?.let {
                middleLayer.analytics.sendEvent(AnalyticsEvent(it).withFields(htcmd.params))
            }
        }
    }

    /**
     * The "url" parameter is a URL id, not a URL. It is resolved through getUrls on the io
     * scheduler, and the result is delivered on the main thread, where it opens as a new external
     * page. Failures go to handleError, and onPause disposes the pending request.
     */
    private val openWebPageHandler = object : HtcmdCommandHandler {
        override fun onCommand(htcmd: Htcmd) {
            val urlId = htcmd.get("url")
            urlId?.let {
                disposables += middleLayer.getUrls.getUrl(urlId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Rx2AndroidSchedulers.mainThread())
                    .subscribe({
                        this@ExternalPagePresenter.navigator?.openUrl(ExternalPageParams(it), false)
                    }, {
                        handleError(it, view)
                    })
            }
        }
    }

    /**
     * Resolves a URL id the same way as openWebPageHandler. It then opens the result in the system
     * browser and closes this screen.
     */
    private val openUrlInBrowserHander = object : HtcmdCommandHandler {
        override fun onCommand(htcmd: Htcmd) {
            val loginUrlId = htcmd.get("url")
            loginUrlId?.let {
                disposables += middleLayer.getUrls.getUrl(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Rx2AndroidSchedulers.mainThread())
                    .subscribe({
                        navigator.openUrlInBrowser(it)
                        navigator.closeCurrentScreen()
                    }, {
                        handleError(it, view)
                    })
            }
        }
    }

    private val onJSFacebookSuccess = JsFacebookSuccessAction(view)

    private val onServerTimeSuccess = ServerTimeSuccessConsumer(view)

    private val onServerTimeError = ServerTimeErrorConsumer(view)

    private val deepLinkHandler = HtcmdDeepLinkHandler(middleLayer.deepLinkNavigator)

    /**
     * Only GetUrlsException is handled. Connection and unavailable-URL errors run their view
     * action when the screen is resumed, or reset hasResponse otherwise. Any other error code
     * falls back to onWebViewError's retry dialog. Throwables of other types cause no reaction
     * here.
     */
    internal fun handleError(throwable: Throwable, view: ExternalPageContract.View) {
        if (throwable is GetUrls.GetUrlsException) {
            when (throwable.error) {
                GetUrls.Error.NO_CONNECTION -> doIfViewResumedOrReset(
                    ExternalPageNoConnectionAction(
                        view
                    )
                )
                GetUrls.Error.URL_NOT_AVAILABLE -> doIfViewResumedOrReset(
                    ExternalPageUrlNotAvailableAction(
                        view
                    )
                )
                else -> onWebViewError()
            }
        }
    }

    /**
     * Several names share one handler: "login"/"loginsuccess", the two deposit names, and faHelper
     * for "close", "disableUI" and "enableUI". "close" also gets a second handler that closes the
     * screen. Must run before the page can send commands, and must be paired with onStop.
     */
    override fun onStart() {
        model.registerHtcmdCommandHandler("command", this)
        model.registerHtcmdCommandHandler("login", loginHandler)
        model.registerHtcmdCommandHandler("loginsuccess", loginHandler)
        model.registerHtcmdCommandHandler("registersuccess", registrationSuccessHandler)
        model.registerHtcmdCommandHandler("goToHomePage", goToHomePageHandler)
        model.registerHtcmdCommandHandler("madeDeposit", depositHandler)
        model.registerHtcmdCommandHandler("madeFirstDeposit", depositHandler)
        model.registerHtcmdCommandHandler("registrationCompleted", registrationCompletedHandler)
        model.registerHtcmdCommandHandler("launchApp", launchAppHandler)
        model.registerHtcmdCommandHandler("changeTitle", changeTitleHtcmdCommandHandler)
        model.registerHtcmdCommandHandler("deeplink", deepLinkHandler)
        model.registerHtcmdCommandHandler("portalEvent", portalEventHandler)
        model.registerHtcmdCommandHandler("close", faHelper)
        model.registerHtcmdCommandHandler("close", object : HtcmdCommandHandler {
            override fun onCommand(htcmd: Htcmd) {
                navigator!!.closeCurrentScreen()
            }
        }.also { inlineHandlers += it })
        model.registerHtcmdCommandHandler("disableUI", faHelper)
        model.registerHtcmdCommandHandler("enableUI", faHelper)
        model.registerHtcmdCommandHandler("openWebPage", openWebPageHandler)
        model.registerHtcmdCommandHandler("OpenUrlInBrowser", openUrlInBrowserHander)
        model.registerHtcmdCommandHandler("goToExternalPage", object : HtcmdCommandHandler {
            override fun onCommand(htcmd: Htcmd) {
                // The "pageUrl" parameter must be present, because !! throws when it is missing. A
                // valid URL opens through lobby.openUrl, and any other value is passed to
                // openImsPage.
                val url = htcmd.get("pageUrl")!!
                if (URLUtil.isValidUrl(url)) {
                    val bundle = Bundle()
                    middleLayer.lobby.openUrl(view.activity, "", url, bundle)
                } else {
                    middleLayer.lobby.openImsPage(view.activity, "", url)
                }
            }
        }.also { inlineHandlers += it })
        model.registerHtcmdCommandHandler("logout", object : HtcmdCommandHandler {
            override fun onCommand(htcmd: Htcmd) {
                // After logout completes, returns to the main screen.
                middleLayer.userService.logout().subscribe(Action {
                    navigator?.goToMainScreen()
                })
            }
        }.also { inlineHandlers += it })
        model.registerHtcmdCommandHandler("openDeposit", object : HtcmdCommandHandler {
            override fun onCommand(htcmd: Htcmd) {
                navigator?.showDeposit()
            }
        }.also { inlineHandlers += it })
        // Behaves the same as openWebPageHandler, but under the "webpage" command name.
        model.registerHtcmdCommandHandler("webpage", object : HtcmdCommandHandler {
            override fun onCommand(htcmd: Htcmd) {
                val urlId = htcmd.get("url")
                urlId?.let {
                    disposables += middleLayer.getUrls.getUrl(urlId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Rx2AndroidSchedulers.mainThread())
                        .subscribe({
                            navigator?.openUrl(ExternalPageParams(it), false)
                        }, {
                            handleError(it, view)
                        })
                }
            }
        }.also { inlineHandlers += it })
        model.registerHtcmdCommandHandler("openCustomTab", openCustomTabHandler)
        model.registerHtcmdCommandHandler("accountCreated", accountCreatedHandler)
    }

    /**
     * Example: on the first resume hasResponse is false, so the URL is fetched. Later, if the user
     * was logged out at the last resume and is now logged in, and the constructor flag is true,
     * the page is fetched again.
     */
    override fun onResume() {
        super.onResume()
        isViewResumed = true

        val isUserLoggedIn = middleLayer.userService.userState.isLoggedIn
        if (!hasResponse ||
            (isUserLoggedIn != lastLoginState && reloadPageOnResumeAfterUserStateChanged)
        ) {
            if (showLoadingScreenOnLoading) {
                view.showProgressView()
            }
            requestUrlSubscription = model.getUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError)
        }
        // This check uses lastLoginState before it is updated below. It fires when the user was
        // logged in at the last resume but is not now. The navigation is posted to run after
        // onResume returns.
        if (lastLoginState && lastLoginState != isUserLoggedIn) {
            Handler().post {
                navigator!!.goToMainScreen()
            }
        }

        subscribeToLoginEvents()
        lastLoginState = isUserLoggedIn
        // isUserLoggedIn is captured at resume time. When the connection comes back, the page
        // reloads only if the user was logged in then.
        val disposable = middleLayer.reconnectionManager.observeConnection()
            .subscribe {
                if (it && isUserLoggedIn) {
                    view.reload()
                }
            }
        disposables += disposable
    }

    /**
     * Cancels the URL request, every collected disposable and the login-event subscription.
     * Handler registrations stay in place until onStop.
     */
    override fun onPause() {
        super.onPause()
        isViewResumed = false
        requestUrlSubscription?.unsubscribe()
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        unsubscribeFromLoginEvents()
    }

    /**
     * Handlers are unregistered by instance, including the inline ones, and the list is then
     * cleared so that a later onStart starts empty.
     */
    override fun onStop() {
        model.unregisterHtcmdCommandHandler(this)
        model.unregisterHtcmdCommandHandler(loginHandler)
        model.unregisterHtcmdCommandHandler(depositHandler)
        model.unregisterHtcmdCommandHandler(registrationCompletedHandler)
        model.unregisterHtcmdCommandHandler(registrationSuccessHandler)
        model.unregisterHtcmdCommandHandler(launchAppHandler)
        model.unregisterHtcmdCommandHandler(changeTitleHtcmdCommandHandler)
        model.unregisterHtcmdCommandHandler(deepLinkHandler)
        model.unregisterHtcmdCommandHandler(portalEventHandler)
        model.unregisterHtcmdCommandHandler(openWebPageHandler)
        model.unregisterHtcmdCommandHandler(openUrlInBrowserHander)
        model.unregisterHtcmdCommandHandler(openCustomTabHandler)
        model.unregisterHtcmdCommandHandler(accountCreatedHandler)
        model.unregisterHtcmdCommandHandler(goToHomePageHandler)
        model.unregisterHtcmdCommandHandler(faHelper)
        inlineHandlers.forEach { model.unregisterHtcmdCommandHandler(it) }
        inlineHandlers.clear()
    }

    /**
     * Returns true to stop the web view from loading the URL. Examples: "tel:123" goes to
     * navigator.handleWebViewScheme. A URL containing the configured session redirect, when the
     * view says to log out after a lost connection, clears cookies and logs out. "file:..." is
     * blocked with no action. Any other URL returns false and loads normally.
     */
    override fun shouldOverrideUrlLoading(url: String): Boolean {
        var sessionDropDownRedirect: String? = ""
        val urlsConfig = middleLayer.repository.urlsConfig
        // Without this config key the session-redirect branch below is skipped.
        if (urlsConfig != null && urlsConfig.containsKey(SESSION_DROP_DOWN_REDIRECT)) {
            sessionDropDownRedirect = urlsConfig[SESSION_DROP_DOWN_REDIRECT]
        }
        return if (HANDLED_SCHEMES.toRegex().matches(url)) {
            navigator!!.handleWebViewScheme(url)
            true

        } else if (!TextUtils.isEmpty(sessionDropDownRedirect)
            && url.contains(sessionDropDownRedirect!!)
            && view.shouldLogoutAfterLostConnection()
        ) {
            middleLayer.cookies.clear()
            middleLayer.userService.logout().subscribe(Action {
                navigator!!.goToMainScreen()
            })
            true

        } else IGNORE_SCHEMES.toRegex().matches(url)
    }

    /**
     * The progress view is shown at page start only when loading screens are enabled and the skip
     * setting is off. Otherwise it is hidden.
     */
    override fun onPageStarted(url: String) {
        if (showLoadingScreenOnLoading && !skipLoadingOnPageStart) {
            view.showProgressView()
        } else {
            view.hideProgressView()
        }
    }

    override fun onPageFinished() {
        view.hideProgressView()
        // Fetches an analytics script for the current URL id, using an empty id when the model has
        // none. A non-empty script is wrapped in an immediately invoked function and evaluated in
        // the page.
        middleLayer.analytics.getSpecificDataToInjectToWebView(model.getUrlId() ?: "")
            .apply {
                if (isNotEmpty()) {
                    view.evaluateJavascript("javascript:(function() { $this })()")
                }
            }
    }

    override fun onBackNavigation() {
        view.goBack()
    }

    override fun onForwardNavigation() {
        view.goForward()
    }

    override fun onCloseClicked() {
        navigator!!.closeCurrentScreen()
    }

    /**
     * A stored backUrl wins: it is cleared before loading, so the next back press falls through.
     * Without one, a stored login command is replayed. If neither exists, the header's default
     * back behaviour runs.
     */
    override fun backButtonClicked() {
        val backUrl = model.backUrl
        if (TextUtils.isEmpty(backUrl)) {
            if (model.lastLoginCommand() != null) {
                doLogin(model.lastLoginCommand()!!)
            } else {
                super.backButtonClicked()
            }
        } else {
            model.backUrl = null
            view.loadUrl(backUrl!!)
        }
    }

    /**
     * The system back press is consumed only while a backUrl is stored. Otherwise it returns false
     * so the caller can handle it.
     */
    override fun onSystemBackButtonPressed(): Boolean {
        return if (TextUtils.isEmpty(model.backUrl)) {
            false
        } else {
            backButtonClicked()
            true
        }
    }

    /**
     * Resets hasResponse and requests the URL again through the same success and error actions
     * that onResume uses.
     */
    override fun onRetryClicked() {
        if (showLoadingScreenOnLoading) {
            view.showProgressView()
        }
        hasResponse = false
        requestUrlSubscription = model.getUrl()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError)
    }

    override fun onOkClicked() {
        view.hideProgressView()
    }

    /**
     * Downloads are not handled in the web view. The URL is handed to the system browser.
     */
    override fun onDownloadStarted(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        navigator!!.openUrlInBrowser(url)
    }

    /**
     * The leaderboard discovery page gets its own message text when the leaderboard feature is on.
     * Both dialogs are shown only while the screen is resumed.
     */
    override fun onWebViewError() {
        if (middleLayer.leaderboardHelper.isFeatureEnabled() && model.getUrlId() == ILeaderboardHelper.discoveryCode) {
            doIfViewResumedOrReset(Action0 {
                view.showRetryDialog(
                    I18N.get("LOBBY_LEADERBOARD_PAGE_CANT_OPEN_PAGE"),
                    4
                )
            })
        } else {
            doIfViewResumedOrReset(Action0 {
                view.showRetryDialog(
                    I18N.get("LOBBY_EXTERNAL_PAGE_CANT_OPEN_PAGE"),
                    1
                )
            })
        }
    }

    /**
     * Stops the page load and shows the retry dialog. If the screen is paused, it only resets
     * hasResponse, so the page is requested again on resume.
     */
    override fun onPageTimeout() {
        doIfViewResumedOrReset(Action0 {
            view.stopLoading()
            if (showLoadingScreenOnLoading) {
                view.showProgressView()
            }
            view.showRetryDialog(
                I18N.get("LOBBY_EXTERNAL_PAGE_CANT_OPEN_PAGE"),
                1
            )
        })
    }

    override fun facebookRegistration(activity: Activity) {
        activity.runOnUiThread(FacebookRegistrationRunnable(this, activity))
    }

    /**
     * The server-time result or error is passed to the view through the consumers above. The
     * subscription is kept so onPause can dispose it.
     */
    override fun requestServerTime() {
        val disposable = middleLayer.umsService.serverTimeOffset
            .subscribe(onServerTimeSuccess, onServerTimeError)
        disposables += disposable
    }

    override fun onOpenUrlInNewWindow(url: String) {
        navigator!!.openUrlInBrowser(url)
    }

    /**
     * Accepting shows progress and informs the user service. Declining hides progress, closes the
     * screen and forces a logout.
     */
    override fun acceptTermsAndConditions(accept: Boolean) {
        if (accept) {
            if (showLoadingScreenOnLoading) {
                view.showProgressView()
            }
            middleLayer.userService.acceptTermsAndConditions()
        } else {
            view.hideProgressView()
            navigator!!.closeCurrentScreen()
            middleLayer.userService.forceLogout()
        }
    }

    /**
     * An unknown game id does nothing. A logged-out user, when logged-out demo mode is off, is
     * sent to the standard login with an after-login action for this game. Otherwise the game runs
     * with source placeholders set to "map", in real mode when SuiteHelper.mode equals modeReal.
     */
    override fun openGame(gameId: String) {
        middleLayer.gamesRepository.getGame(gameId)?.let { game ->
            if (!middleLayer.repository.licenseeSettings.demoMode.isLoggedOutEnabled
                && !middleLayer.userService.userState.isLoggedIn
            ) {
                val afterLoginAction =
                    LoginFragmentFactory.buildAfterLoginAction(null, game, null, null, null)
                navigator!!.showStandardLogin(afterLoginAction)
            } else {
                val params = mutableMapOf<String, String>().apply {
                    this["{source}"] = "map"
                    this["{game_source}"] = "map"
                }
                middleLayer.runGame(
                    view.activity as FragmentActivity,
                    LaunchGameParams(
                        gameId, null, SuiteHelper.modeReal == SuiteHelper.mode,
                        null, null, false, false, false, params, false, null, false
                    )
                )
            }
        }
    }

    /**
     * Sends "map_closed" when the last visited page is the map, "shop_closed" for any other page,
     * and no event when none is recorded. The screen then closes.
     */
    override fun onCloseKRiseScreen() {
        if (SuiteHelper.lastVisitedPage != null) {
            middleLayer.analytics.sendEvent(Events.just(if (SuiteHelper.lastVisitedPage == SuiteHelper.map) "map_closed" else "shop_closed"))
        }
        onCloseClicked()
    }

    /**
     * Handles the generic "command" name. The "message" parameter is parsed as JSON into
     * HtcmdMessage. Invalid JSON or a null result ends processing, and only messages with class id
     * 6 are acted on.
     */
    override fun onCommand(htcmd: Htcmd) {
        Logger.d(TAG, htcmd.toString())

        val messageJson = htcmd.get("message")
        val message = try {
            Gson().fromJson(messageJson, HtcmdMessage::class.java)
        } catch (e: JsonSyntaxException) {
            null
        } ?: return

        if (message.getClassId() == 6) {
            updateCustomerId(message.getCustomerID(), null)
            middleLayer.analytics.sendEvent(Events.just("on_sign_up").withPlaceholder("{username}", message.getUsername()))

            // With auto-login disabled, the sign-up is still tracked, but cookies are cleared and
            // the screen closes without logging in.
            if (!middleLayer.repository.licenseeSettings.isAutoLoginEnabled) {
                middleLayer.cookies.clear()
                navigator!!.closeCurrentScreen()
                return
            }

            // Staying on the page logs in directly. The login-event subscription is needed so that
            // the LoggedIn state hides the progress view instead of leaving the screen.
            if (message.isStayOnPage()) {
                model.stayOnPageAfterLogin(true)
                subscribeToLoginEvents()
                middleLayer.userService.login(
                    message.getUsername(),
                    message.getPassword(),
                    HashMap()
                )
            } else {
                // Otherwise the auto-login screen receives the credentials, empty tokens and the
                // current game.
                model.stayOnPageAfterLogin(false)

                val bundle = Bundle().apply {
                    putParcelable(AutoLoginExtras.GAME_INFO, model.currentGame)
                }
                navigator!!.showAutoLogin(
                    message.getUsername(),
                    message.getPassword(),
                    "",
                    "",
                    bundle
                )
            }
        }
    }

    /**
     * When the screen is not resumed, the action is dropped and hasResponse is cleared, so the
     * next onResume requests the URL again and the error can recur visibly.
     */
    private fun doIfViewResumedOrReset(action: Action0) {
        if (isViewResumed) {
            action.call()
        } else {
            hasResponse = false
        }
    }

    private fun isOpenInBrowser(url: String): Boolean {
        return Uri.parse(url)?.getQueryParameter(OPEN_IN_PARAM)
            .equals(BROWSER, true)
    }

    /**
     * Logs in through the auto-login screen. It exits early when auto-login is disabled, after
     * clearing cookies and closing the screen, and when the user is already logged in. The token
     * comes from "temptoken" or else "sessionToken". "ukey" and "ExternalToken2" are added only
     * when present.
     */
    private fun doLogin(htcmd: Htcmd, trackRegistration: Boolean = false) {
        // skip login if auto login is disabled
        if (!middleLayer.repository.licenseeSettings.isAutoLoginEnabled) {
            middleLayer.cookies.clear()
            navigator!!.closeCurrentScreen()
            return
        }

        // If user is already logged in - do not let relogin
        if (middleLayer.repository.userInfo.isLoggedIn) {
            return
        }

        val username: String? = htcmd.get("username")
        val password: String? = htcmd.get("password")
        var token: String? = htcmd.get("temptoken") ?: htcmd.get("sessionToken")
        val lobbySessionToken: String? = htcmd.get("token")

        updateCustomerId(htcmd.get("customerID"), htcmd.get("userId"))
        val stayOnPage: String? = htcmd.get("stayOnPage")
        model.stayOnPageAfterLogin((stayOnPage?.toIntOrNull() ?: 0) == 1)
        val tokens: HashMap<String, String?> = HashMap()
        val ukeyToken: String? = htcmd.get("ukey")

        if (ukeyToken != null) tokens.put("ukey", ukeyToken)
        val externalToken: String? = htcmd.get("ExternalToken2")
        if (externalToken != null) tokens.put("ExternalToken2", externalToken)

        // redirect_url is decoded in decodeUrl and again here. For example, "%252Fhome" becomes
        // "%2Fhome" and then "/home", which is then resolved against the shown URL. A decoding
        // failure keeps the value from before that step.
        var redirectUrl: String? = decodeUrl(htcmd.get("redirect_url"))
        if (!redirectUrl.isNullOrEmpty()) {
            try {
                redirectUrl = URLDecoder.decode(redirectUrl, "UTF-8")
            } catch (exc: UnsupportedEncodingException) {

            } catch (exc: IllegalArgumentException) {
            }
            redirectUrl = Utils.handleRelativeUrl(redirectUrl, view.getShownUrl())
        }
        val bundle = Bundle().apply {
            putBoolean(AutoLoginExtras.OPEN_CASHIER, model.isOpenCashierAfterSignUp)
            putParcelable(AutoLoginExtras.GAME_INFO, model.currentGame)
            putString(AutoLoginExtras.REDIRECT_URL, redirectUrl)
            putBoolean(AutoLoginExtras.TRACK_REGISTRATION, trackRegistration)
            putSerializable(AutoLoginExtras.CUSTOM_TOKENS, tokens)
        }
        navigator!!.showAutoLogin(username, password, token, lobbySessionToken, bundle)
    }

    /**
     * Null or blank input is returned unchanged. A decoding error keeps the raw string. The result
     * is then passed to handleRelativeUrl together with the URL the view is showing.
     */
    private fun decodeUrl(url: String?): String? {
        if (url == null || url.isBlank()) return url

        var newUrl: String = url
        try {
            newUrl = URLDecoder.decode(newUrl, "UTF-8")
        } catch (e: UnsupportedEncodingException) {

        } catch (e: IllegalArgumentException) {
        }

        return Utils.handleRelativeUrl(newUrl, view.getShownUrl())
    }

    /**
     * Unsubscribes first, so repeated calls from onResume and the stay-on-page login never stack
     * subscriptions.
     */
    private fun subscribeToLoginEvents() {
        unsubscribeFromLoginEvents()
        loginEventSubscription = RxBridge.create(middleLayer.userService.loginEventObservable)
            .subscribe(Action1 { loginEvent ->
                setLoginState(loginEvent)
            })
    }

    private fun unsubscribeFromLoginEvents() {
        loginEventSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }

    /**
     * Maps login states to UI. LoggedIn ends the subscription and either hides progress or returns
     * to the main screen, depending on the stay-on-page flag. Error returns to the main screen and
     * opens the login screen. LoggedOut and ForceUpdate navigate away. Other states are ignored.
     */
    private fun setLoginState(loginEvent: LoginEvent) {
        Logger.d(TAG, loginEvent.toString())
        when (loginEvent.loginState) {
            LoginState.Loading -> {
                if (showLoadingScreenOnLoading) {
                    view.showProgressView()
                }
            }
            LoginState.LoggedIn -> {
                middleLayer.fingerprintLogin.saveNativeLoginTimestampIfRequired()
                unsubscribeFromLoginEvents()
                if (model.stayOnPageAfterLogin()) {
                    view.hideProgressView()
                } else {
                    navigator!!.goToMainScreen()
                }
            }
            LoginState.Error -> {
                navigator!!.goToMainScreen()
                navigator!!.showLogin()
            }
            LoginState.ShowTermsAndConditions -> {
                view.hideProgressView()
                view.showTermsAndConditions(loginEvent.data)
            }
            LoginState.LoggedOut -> {
                navigator!!.goToMainScreen()
            }
            LoginState.ForceUpdate -> {
                navigator!!.navigateToForceUpdateScreen()
            }
            else -> {}
        }
    }

    /**
     * Prefers customerId and falls back to userId. For example, (null, "42") tracks "42", and when
     * both are null or empty nothing is sent to the tracker.
     */
    private fun updateCustomerId(customerId: String?, userId: String?) {
        val id = if (customerId.isNullOrEmpty()) {
            userId
        } else {
            customerId
        }
        if (!id.isNullOrEmpty()) {
            middleLayer.analytics.tracker.updateWithTrackerData(
                TrackerData.Builder()
                    .setCustomerId(id)
                    .build()
            )
        }
    }
}
