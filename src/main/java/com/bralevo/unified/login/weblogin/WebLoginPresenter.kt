/*
 * Drives the web login screen by turning named commands sent by the loaded page through the model
 * into logins, auto-login navigation, analytics events, title changes and screen closing. The
 * handlers are built in init and registered with the model in onCreate. onStart fetches the page
 * URL from the model and hands the result to OnSuccessAction or OnErrorAction. onStop cancels that
 * fetch and decides whether the next onStart fetches again. The login overloads choose password,
 * temporary token, external token or cookies, in that order, and then call the base presenter's
 * login methods.
 */
package com.bralevo.unified.login.weblogin

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.analytics.TrackerData
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.analytics.AnalyticsEvent
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.fa.FAHelper
import com.bralevo.unified.commons.fingerprint.FingerprintPolicy
import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.commons.webkit.HtcmdDeepLinkHandler
import com.bralevo.unified.commons.webkit.HtcmdMessage
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.login.BaseLoginPresenter
import com.bralevo.unified.login.autologin.AutoLoginExtras
import com.bralevo.unified.login.fingerprint.web.WebFingerprintHelper
import com.bralevo.unified.login.loginpopups.LoginPopupsManager
import com.bralevo.unified.utils.Utils
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import rx.Subscription
import rx.functions.Action1

class WebLoginPresenter(middleLayer: MiddleLayer,
                        webFingerprintHelper: WebFingerprintHelper,
                        view: WebLoginContract.View,
                        navigator: BaseLoginContract.Navigator?,
                        model: WebLoginContract.Model,
                        loginPopupsManager: LoginPopupsManager) :
        BaseLoginPresenter<WebLoginContract.View, BaseLoginContract.Navigator, WebLoginContract.Model>(
                middleLayer,
                webFingerprintHelper,
                view,
                navigator, model,
                loginPopupsManager), WebLoginContract.Presenter {

    private val middleLayer: MiddleLayer
    internal val webFingerprintHelper: WebFingerprintHelper
    internal val model: WebLoginContract.Model
    /**
     * This holds the timer set by LoadUrlAction; the pageloaded/loaded handler and onDestroy
     * cancel it.
     */
    internal var htcmdTimeoutSubscription: Subscription? = null

    /**
     * This holds the pending URL fetch started in onStart or onRetryClicked; onStop cancels it and
     * sets it to null.
     */
    private var subscription: Subscription? = null
    /**
     * It starts true so the first onStart fetches the URL; onStop then resets it from the licensee
     * config.
     */
    internal var fetchUrlOnResume = true

    private val deepLinkHandler: HtcmdDeepLinkHandler
    private val faHelper: FAHelper
    private val registrationSuccessHandler: HtcmdCommandHandler
    private val registrationCompletedHandler: RegistrationCompletedHandler
    private val openCustomTabHandler: OpenCustomTabHandler
    private val accountCreatedHandler: HtcmdCommandHandler
    private val jsonCommandHandler: HtcmdCommandHandler
    private val loginCommandHandler: HtcmdCommandHandler
    private val pageLoadedHtcmdCommandHandler: HtcmdCommandHandler
    private val changeTitleHtcmdCommandHandler: ChangeTitleHtcmdCommandHandler
    private val onAuthHandler: HtcmdCommandHandler
    private val portalEventHandler: HtcmdCommandHandler

    /**
     * These are built once in init and reused by every model.url subscription in onStart and
     * onRetryClicked.
     */
    private val onSuccess: Action1<String>
    private val onError: Action1<Throwable>

    init {
        this.middleLayer = middleLayer
        this.webFingerprintHelper = webFingerprintHelper
        this.model = model

        // The !! throws at construction if the middle layer has no deep-link navigator.
        deepLinkHandler = HtcmdDeepLinkHandler(middleLayer.deepLinkNavigator!!)
        faHelper = FAHelper()
        registrationSuccessHandler = object : HtcmdCommandHandler {
            override fun onCommand(command: Htcmd) {
                // Boolean.valueOf returns true only for a case-insensitive "true", so only that
                // value skips login; a missing value or any other value, such as "yes", runs
                // doLogin.
                val skipLogin = command.get("skipLogin")
                if (skipLogin == null || !java.lang.Boolean.valueOf(skipLogin)) {
                    doLogin(command)
                }
            }
        }
        registrationCompletedHandler = RegistrationCompletedHandler(navigator)
        openCustomTabHandler = OpenCustomTabHandler(view)
        accountCreatedHandler = object : HtcmdCommandHandler {
            override fun onCommand(command: Htcmd) {
                val userId = command.get("userId")
                val username = command.get("username")
                // userId is passed as both the customer id and the user id, so the tracker
                // receives userId whenever it is non-empty.
                updateCustomerId(userId, userId)
                middleLayer.analytics.sendEvent(Events.just("account_created")
                        .withPlaceholder("{username}", username)
                        .withPlaceholder("{userId}", userId))
            }
        }
        jsonCommandHandler = object : HtcmdCommandHandler {
            override fun onCommand(command: Htcmd) {
                // The "message" parameter holds a JSON HtcmdMessage whose classId picks the
                // action; ids other than 3, 6 and 666 do nothing.
                val json = command.get("message")
                val htcmdMessage = Gson().fromJson(json, HtcmdMessage::class.java)
                when (htcmdMessage.classId) {
                    3 -> onFinishLoadingPage()
                    // Class 6 stores the stay-on-page flag, the fingerprint policy and the
                    // customer id, then logs in with the message's username and password.
                    6 -> {
                        this@WebLoginPresenter.model.isStayOnPageAfterLogin = htcmdMessage.isStayOnPage
                        this@WebLoginPresenter.model.setFingerprintPolicy(htcmdMessage.fingerprintPolicy)
                        this@WebLoginPresenter.updateCustomerId(htcmdMessage.customerID, null)
                        if (htcmdMessage.isStayOnPage) {
                            this@WebLoginPresenter.model.isStayOnPageAfterLogin = true
                        }
                        login(htcmdMessage.username, htcmdMessage.password)
                    }
                    // 666 closes the screen the same way as the close button.
                    666 -> onCloseClicked()
                }
            }

        }
        loginCommandHandler = object : HtcmdCommandHandler {
            override fun onCommand(command: Htcmd) {
                // close="0" keeps the page after login; any other value, or no close parameter,
                // gives false.
                this@WebLoginPresenter.model.isStayOnPageAfterLogin = command.get("close")?.let { it == "0" } ?: false
                val allowedMethods = command.get("allowedMethods")
                // "Touch" or "Fingerprint", in any case, gives ALLOWED; any other value gives
                // FORBIDDEN; a missing parameter gives EMPTY.
                this@WebLoginPresenter.model.setFingerprintPolicy(allowedMethods?.let { if ("Touch".equals(it, ignoreCase = true) || "Fingerprint".equals(it, ignoreCase = true)) FingerprintPolicy.ALLOWED else FingerprintPolicy.FORBIDDEN } ?: FingerprintPolicy.EMPTY)
                // Only ukey and ExternalToken2 are passed on as custom tokens, each one only when
                // it is present.
                val customTokens = HashMap<String, String>()
                val ukey = command.get("ukey")
                if (ukey != null) {
                    customTokens["ukey"] = ukey
                }
                val csp = command.get("ExternalToken2")
                if (csp != null) {
                    customTokens["ExternalToken2"] = csp
                }

                // username is required, since the !! throws if it is absent. temptoken falls back
                // to sessionToken, and login() chooses the method from whichever credentials are
                // non-empty.
                this@WebLoginPresenter.login(
                        username = command.get("username")!!,
                        tempToken = command.get("temptoken") ?: command.get("sessionToken"),
                        token = command.get("token"),
                        password = command.get("password"),
                        customerId = command.get("customerID"),
                        userId = command.get("userId"),
                        customTokens = customTokens)
            }
        }
        pageLoadedHtcmdCommandHandler = object : HtcmdCommandHandler {
            override fun onCommand(command: Htcmd) {
                // Both pageloaded and loaded cancel the pending 30-second retry timeout.
                htcmdTimeoutSubscription?.unsubscribe()
            }
        }
        changeTitleHtcmdCommandHandler = ChangeTitleHtcmdCommandHandler(view)
        // All four biometric command names registered in onCreate reach this one handler, which
        // passes the whole command to WebFingerprintHelper.
        onAuthHandler = object : HtcmdCommandHandler {
            override fun onCommand(command: Htcmd) {
                webFingerprintHelper.onAuthenticationCommand(command)
            }
        }
        portalEventHandler = object : HtcmdCommandHandler {
            override fun onCommand(command: Htcmd) {
                val event = command.get("event")
                // Only commands that carry an "event" parameter are tracked, and the command's
                // params are attached as event fields.
                if (event != null) {
                    middleLayer.analytics.sendEvent(AnalyticsEvent(event).withFields(command.params))
                }
            }

        }
        onSuccess = OnSuccessAction(this, view)
        onError = OnErrorAction(view)
    }

    override fun onCreate() {
        super.onCreate()
        // Several names share one handler: login and loginsuccess, pageloaded and loaded, and the
        // four biometric names.
        model.registerHtcmdCommandHandler("command", jsonCommandHandler)
        model.registerHtcmdCommandHandler("changeTitle", changeTitleHtcmdCommandHandler)
        model.registerHtcmdCommandHandler("pageloaded", pageLoadedHtcmdCommandHandler)
        model.registerHtcmdCommandHandler("loaded", pageLoadedHtcmdCommandHandler)
        model.registerHtcmdCommandHandler("login", loginCommandHandler)
        model.registerHtcmdCommandHandler("loginsuccess", loginCommandHandler)
        model.registerHtcmdCommandHandler("deeplink", deepLinkHandler)
        model.registerHtcmdCommandHandler("biometricsEnabled", onAuthHandler)
        model.registerHtcmdCommandHandler("enableBiometrics", onAuthHandler)
        model.registerHtcmdCommandHandler("processBiometricAuthentication", onAuthHandler)
        model.registerHtcmdCommandHandler("reset", onAuthHandler)
        model.registerHtcmdCommandHandler("registersuccess", registrationSuccessHandler)
        model.registerHtcmdCommandHandler("registrationCompleted", registrationCompletedHandler)
        model.registerHtcmdCommandHandler("portalEvent", portalEventHandler)
        // Two handlers are registered under "close": faHelper and one that closes the screen.
        model.registerHtcmdCommandHandler("close", faHelper)
        model.registerHtcmdCommandHandler("close", object : HtcmdCommandHandler {
            override fun onCommand(command: Htcmd) {
                navigator!!.closeCurrentScreen()
            }
        })
        model.registerHtcmdCommandHandler("disableUI", faHelper)
        model.registerHtcmdCommandHandler("enableUI", faHelper)
        model.registerHtcmdCommandHandler("openCustomTab", openCustomTabHandler)
        model.registerHtcmdCommandHandler("accountCreated", accountCreatedHandler)

    }


    override fun onStart() {
        super.onStart()
        model.setAppInBackground(false)
        model.processPendingCommands()
        // This is true on the first start; after that it follows the licensee config read in
        // onStop.
        if (fetchUrlOnResume) {
            view.setProgressIndicator(true)
            subscription = this.model.url.subscribe(onSuccess, onError)
        }
    }

    /**
     * This handles registersuccess. If auto-login is disabled, it clears cookies and closes the
     * screen. If it is enabled and no user is logged in, it collects the credentials, tokens and
     * resolved redirect URL and opens the navigator's auto-login. A logged-in user gets no action.
     */
    private fun doLogin(command: Htcmd) {
        if (!this@WebLoginPresenter.middleLayer.repository.licenseeSettings.isAutoLoginEnabled) {
            this@WebLoginPresenter.middleLayer.cookies.clear()
            this@WebLoginPresenter.navigator!!.closeCurrentScreen()
            return
        }
        if (!this@WebLoginPresenter.middleLayer.repository.userInfo.isLoggedIn) {
            val username = command.get("username")
            val password = command.get("password")
            val tempToken = command.get("temptoken") ?: command.get("sessionToken")
            val token = command.get("token")
            updateCustomerId(customerId = command.get("customerID"), userId = command.get("userId"))
            val customTokens: MutableMap<String, String> = HashMap()
            val ukey = command.get("ukey")
            if (ukey != null) {
                customTokens["ukey"] = ukey
            }
            val csp = command.get("ExternalToken2")
            if (csp != null) {
                customTokens["ExternalToken2"] = csp
            }
            var redirectUrl = decodeUrl(command.get("redirect_url"))
            // A null or empty redirect_url skips this second pass and is stored as it came back
            // from decodeUrl.
            if (!TextUtils.isEmpty(redirectUrl)) {
                try {
                    redirectUrl = URLDecoder.decode(redirectUrl, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                } catch (e: IllegalArgumentException) {
                }

                // Both the helper and this branch decode, so redirect_url ends up URL-decoded
                // twice, e.g. "a%252Fb" becomes "a%2Fb" and then "a/b"; a '%' left after the first
                // pass keeps the once-decoded URL.
                redirectUrl = Utils.handleRelativeUrl(redirectUrl!!, view.shownUrl)
            }
            // TRACK_REGISTRATION is always true on this path, and the cashier and game values come
            // from the model.
            val data = Bundle()
            data.putBoolean(AutoLoginExtras.OPEN_CASHIER, this@WebLoginPresenter.model.isOpenCashierAfterSignUp)
            data.putParcelable(AutoLoginExtras.GAME_INFO, this@WebLoginPresenter.model.getGame())
            data.putString(AutoLoginExtras.REDIRECT_URL, redirectUrl)
            data.putBoolean(AutoLoginExtras.TRACK_REGISTRATION, true)
            // The cast holds because HashMap is Serializable.
            data.putSerializable(AutoLoginExtras.CUSTOM_TOKENS, customTokens as Serializable)
            this@WebLoginPresenter.navigator!!.showAutoLogin(username, password, tempToken, token, data)
        }
    }

    /**
     * Null or empty input is returned unchanged. Otherwise the text is URL-decoded as UTF-8, and a
     * malformed escape such as a lone '%' keeps the raw text. The result is then resolved against
     * the view's shown URL.
     */
    private fun decodeUrl(url: String?): String? {
        var decoded = url
        if (!TextUtils.isEmpty(url)) {
            try {
                decoded = URLDecoder.decode(decoded, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
            } catch (e: IllegalArgumentException) {
            }

            decoded = Utils.handleRelativeUrl(decoded!!, view.shownUrl)
        }
        return decoded
    }

    override fun acceptTermsAndConditions(accept: Boolean) {
        super.acceptTermsAndConditions(accept)
        // The screen closes after the base handling, whether the terms were accepted or declined.
        navigator!!.closeCurrentScreen()
    }

    /**
     * This marks the app as in the background, chooses whether the next onStart refetches, and
     * cancels any URL fetch still running.
     */
    override fun onStop() {
        super.onStop()
        model.setAppInBackground(true)
        fetchUrlOnResume = fetchUrlOnResume()
        if (subscription != null) {
            subscription!!.unsubscribe()
            subscription = null
        }
    }

    private fun fetchUrlOnResume(): Boolean {
        // A refetch is needed only when the licensee environment requires clearing local storage.
        return middleLayer.repository.licenseeEnvironmentConfig.needClearLocalStorage()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timeout is unsubscribed only if it is still active.
        htcmdTimeoutSubscription?.let {
            if (!it.isUnsubscribed) {
                htcmdTimeoutSubscription!!.unsubscribe()
            }
        }
        // Unregistering takes only the handler instance, not a command name.
        model.unregisterHtcmdCommandHandler(jsonCommandHandler)
        model.unregisterHtcmdCommandHandler(changeTitleHtcmdCommandHandler)
        model.unregisterHtcmdCommandHandler(loginCommandHandler)
        model.unregisterHtcmdCommandHandler(deepLinkHandler)
        model.unregisterHtcmdCommandHandler(onAuthHandler)
        model.unregisterHtcmdCommandHandler(registrationSuccessHandler)
        model.unregisterHtcmdCommandHandler(registrationCompletedHandler)
        model.unregisterHtcmdCommandHandler(pageLoadedHtcmdCommandHandler)
        model.unregisterHtcmdCommandHandler(portalEventHandler)
        model.unregisterHtcmdCommandHandler(openCustomTabHandler)
        model.unregisterHtcmdCommandHandler(accountCreatedHandler)
    }

    override fun onStartLoadingPage(url: String?) {
        view.setProgressIndicator(true)
    }

    override fun onFinishLoadingPage() {
        // While a login is Loading, the spinner stays on even though the page has finished.
        if (loginState != LoginState.Loading) {
            view.setProgressIndicator(false)
        }
    }


    override fun onPageLoadingError() {
        view.showRetryView()
    }

    override fun onBackNavigation() {
        view.goBack()
    }

    override fun onForwardNavigation() {
        view.goForward()
    }

    override fun onRetryClicked() {
        view.hideRetryView()
        view.setProgressIndicator(true)
        fetchUrlOnResume = true
        // This starts a new URL fetch with the same callbacks that onStart uses.
        subscription = model.url.subscribe(onSuccess, onError)
    }

    override fun onCloseClicked() {
        view.hideRetryView()
        navigator!!.closeCurrentScreen()
    }

    override fun shouldOverrideUrlLoading(url: String): Boolean {
        if (url.matches("(tel:|sms:|smsto:|mms:|mmsto:|mailto:).*".toRegex())) {
            navigator!!.handleWebViewScheme(url)
            return true
        } else return false
    }

    /**
     * This is used by JSON class-6 messages: a password login with no custom tokens.
     */
    private fun login(username: String, password: String) {
        view.setProgressIndicator(true)
        doLogin(username, password, HashMap<String, String>())
    }

    /**
     * The first non-empty credential wins: password, then tempToken, then token. With none, the
     * model switches to cookie login. For example, an empty password with tempToken "abc" calls
     * doLoginByTempToken.
     */
    private fun login(username: String, tempToken: String?, token: String?, password: String?, customerId: String?,
                      userId: String?, customTokens: Map<String, String>) {
        view.setProgressIndicator(true)

        updateCustomerId(customerId, userId)
        if (!password.isNullOrEmpty()) {
            doLogin(username, password, customTokens)
        } else if (!tempToken.isNullOrEmpty()) {
            doLoginByTempToken(username, tempToken, customTokens)
        } else if (!token.isNullOrEmpty()) {
            doLoginByExternalToken(username, token, customTokens)
        } else {
            model.applyLoginWithCookies()
            doLoginByCookies(username, customTokens)
        }
    }

    /**
     * customerId is preferred, and userId is used when customerId is null or empty; if both are
     * empty, nothing is sent. For example, ("", "42") updates the tracker with 42.
     */
    private fun updateCustomerId(customerId: String?, userId: String?) {
        val id = if (customerId.isNullOrEmpty()) userId else customerId
        if (!id.isNullOrEmpty()) {
            middleLayer.analytics.tracker.updateWithTrackerData(TrackerData.Builder().setCustomerId(id!!).build())
        }
    }

    override fun onErrorButtonOkClicked() {

    }

    companion object {

        internal var TAG = WebLoginPresenter::class.java.simpleName
    }
}
