/*
 * Provides the data for the web login screen. It resolves the login URL through GetUrls, failing
 * at once when the device is offline. It keeps the fingerprint policy and a one-way cookie-login
 * flag. It passes htcmd command registration, pending-command processing and the background state
 * on to the web view client and its command manager.
 */
package com.bralevo.unified.login.weblogin

import android.content.Context

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.fingerprint.FingerprintPolicy
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.commons.webkit.UnifiedWebViewClient
import com.bralevo.unified.login.BaseLoginModel

import java.util.concurrent.TimeUnit

import rx.Single
import rx.android.schedulers.AndroidSchedulers

class WebLoginModel(
        private val context: Context,
        private val middleLayer: MiddleLayer,
        private val webViewClient: UnifiedWebViewClient,
        private val getUrls: GetUrls,
        gameInfo: GameInfo?,
        action: Action?,
        menuItemStyle: MenuItemWrapperStyle?,
        stayOnPageAfterLogin: Boolean,
        analyticsParams: Map<String, String>?,
        gameTour: GameTourModel?
) :
        BaseLoginModel(context, gameInfo, action, menuItemStyle, stayOnPageAfterLogin, analyticsParams, gameTour), WebLoginContract.Model {

    /**
     * The policy stays null until setFingerprintPolicy is called. While it is null, both
     * isFingerprintAllowed and isFingerprintForbidden are false.
     */
    private var fingerprintPolicy: FingerprintPolicy? = null

    /**
     * Only applyLoginWithCookies sets this to true, and nothing in this class sets it back to
     * false.
     */
    override var isLoginWithCookies = false

    override val isFingerprintAllowed: Boolean
        get() = fingerprintPolicy == FingerprintPolicy.ALLOWED

    override val isFingerprintForbidden: Boolean
        get() = fingerprintPolicy == FingerprintPolicy.FORBIDDEN

    override val isOpenCashierAfterSignUp: Boolean
        get() = middleLayer.repository.licenseeSettings.isOpenCashierAfterSignUp

    override val url: Single<String>
        get() {
            // Each read of the property builds a new Single. When offline, it returns a
            // NO_CONNECTION error without calling getUrls.
            return if (!AndroidUtils.hasConnection(context)) {
                Single.error(GetUrls.GetUrlsException(GetUrls.Error.NO_CONNECTION))
            } else {
                // Each attempt times out after 10 seconds, and retry(1) resubscribes once. That
                // makes at most two attempts, about 20 seconds, before the error reaches the
                // caller. The result is delivered on the main thread.
                RxBridge.create(getUrls.getUrl(UrlType.LOGIN.id())
                        .timeout(10L, TimeUnit.SECONDS)
                        .retry(1L))
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

    /**
     * The value comes from a boolean resource, so it follows the resource configuration in use.
     */
    override fun htcmdTimeoutEnabled() = context.resources.getBoolean(R.bool.htcmd_timeout_enabled)

    override fun setFingerprintPolicy(policy: FingerprintPolicy) {
        fingerprintPolicy = policy
    }

    override fun registerHtcmdCommandHandler(command: String, commandHandler: HtcmdCommandHandler) {
        webViewClient.registerHtcmdCommandHandler(command, commandHandler)
    }

    override fun unregisterHtcmdCommandHandler(commandHandler: HtcmdCommandHandler) {
        webViewClient.unregisterHtcmdCommandHandler(commandHandler)
    }

    override fun processPendingCommands() {
        webViewClient.commandManager.processPendingCommands()
    }

    override fun setAppInBackground(appInBackground: Boolean) {
        // This only records the background state. Queued commands are handled when
        // processPendingCommands is called.
        webViewClient.commandManager.appInBackground = appInBackground
    }

    override fun applyLoginWithCookies() {
        this.isLoginWithCookies = true
    }
}
