/*
 * Works out which URL an external page should load and keeps small per-page state for that page.
 * getUrl checks its cases in order. A non-asset direct URL with no connection gives NO_CONNECTION.
 * Otherwise a direct URL is run through the URL template with the query parameters. With no direct
 * URL, a null or empty urlId gives URL_NOT_AVAILABLE, and any other urlId is resolved through
 * GetUrls and then has its parameters replaced with analytics data. Both success paths set a
 * cookie for the URL id and send an analytics URL event. The model also passes htcmd handler
 * registration on to the web view client and keeps the last login command and a stay-on-page flag,
 * which starts as true.
 */
package com.bralevo.unified.externalpage

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.webkit.URLUtil

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.cookie.Cookies
import com.bralevo.middle.data.Repository
import com.bralevo.middle.features.krise.SuiteHelper
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.urltemplate.UrlTemplate
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.commons.webkit.UnifiedWebViewClient

import java.util.HashMap

import rx.Single

class ExternalPageModel(
        private val context: Context,
        private val webViewClient: UnifiedWebViewClient,
        middleLayer: MiddleLayer,
        private val urlId: String?,
        private val url: String?,
        override val currentGame: GameInfo?,
        query: Bundle?
) : ExternalPageContract.Model {
    override var backUrl: String? = null
    private var loginCommand: Htcmd? = null
    private val getUrls: GetUrls = middleLayer.getUrls
    private val urlTemplate: UrlTemplate = middleLayer.urlTemplate
    private val cookies: Cookies = middleLayer.cookies
    private val repository: Repository = middleLayer.repository
    private val analytics: Analytics = middleLayer.analytics
    private val queryParams: Map<String, String>
    private val settings: Settings = middleLayer.settings
    private var stayOnPageAfterLogin: Boolean = true

    init {
        // The query Bundle is turned into a map once, at construction, so every later getUrl call
        // uses the same parameters.
        queryParams = bundleToQueryMap(query)
    }

    override fun getUrlId(): String? {
        return urlId
    }

    /**
     * True only when urlId is a deposit URL and the licensee settings mark the cashier as
     * external; if either check fails, the page stays in-app.
     */
    override fun openInExternalBrowser(): Boolean {
        return getUrls.isDepositUrl(urlId)
                &&
                repository.configs.licenseeSettings.isExternalCashier
    }

    /**
     * The connectivity check looks only at the direct url, so a page given only by urlId skips it
     * here and goes on to resolve through GetUrls.
     */
    override fun getUrl(): Single<String> =
        if (needInternet(url) && !AndroidUtils.hasConnection(context)) {
            Single.error(GetUrls.GetUrlsException(GetUrls.Error.NO_CONNECTION))
        } else if (this.url != null) {
            // When Krise is enabled, the map-page placeholders are replaced in every direct URL,
            // whatever the urlId; the analytics event is sent only when urlId is non-null.
            RxBridge.create(urlTemplate.processUrl(null, url, queryParams))
                    .map { url -> if (repository.licenseeSettings.isKriseEnabled) SuiteHelper.toMapPage().replacePlaceholders(url) else url }
                    .doOnSuccess { url -> cookies.addCookieForUrlId(getUrlId(), url) }
                    .doOnSuccess { url -> urlId?.let { analytics.sendUrlEvent(it, url) } }
        } else if (urlId.isNullOrEmpty()) {
            // No direct URL and no usable id means nothing can be resolved, so the Single fails at
            // once.
            Single.error(GetUrls.GetUrlsException(GetUrls.Error.URL_NOT_AVAILABLE))
        } else {
            // The flatMap into Single.just acts as a plain map that applies the analytics
            // parameter replacement.
            RxBridge.create(getUrls.getUrl(urlId, queryParams))
                    .flatMap { url -> Single.just(replaceUrlParametersWithAnalyticsData(urlId, url)) }
                    .map { url ->
                        if (repository.licenseeSettings.isKriseEnabled && getUrlId() == "krise")
                            // On this path, Krise placeholder replacement happens only when the id
                            // is exactly "krise".
                            SuiteHelper.replacePlaceholders(url)
                        else
                            url
                    }
                    .doOnSuccess { url ->
                        cookies.addCookieForUrlId(getUrlId(), url)
                        analytics.sendUrlEvent(urlId, url)
                    }
        }

    private fun replaceUrlParametersWithAnalyticsData(urlId: String, url: String): String {
        return analytics.replaceUrlParameters(urlId, url)
    }

    private fun needInternet(url: String?): Boolean {
        // For example, null gives false and an "android_asset" file URL gives false, so no
        // connection is needed, while an http URL gives true.
        return (url != null && !URLUtil.isAssetUrl(url))
    }

    private fun bundleToQueryMap(bundle: Bundle?): Map<String, String> {
        val params = HashMap<String, String>()
        if (bundle != null) {
            for (key in bundle.keySet()) {
                // Missing keys and values that are not strings fall back to the null default, and
                // the isEmpty check then drops them along with empty strings.
                val value = bundle.getString(key, null)
                if (!TextUtils.isEmpty(value)) {
                    params[key] = value
                }
            }
        }
        return params
    }

    override val isOpenCashierAfterSignUp: Boolean
        get() = repository.licenseeSettings.isOpenCashierAfterSignUp

    override fun registerHtcmdCommandHandler(commandName: String, commandHandler: HtcmdCommandHandler) {
        webViewClient.registerHtcmdCommandHandler(commandName, commandHandler)
    }

    override fun unregisterHtcmdCommandHandler(handler: HtcmdCommandHandler) {
        webViewClient.unregisterHtcmdCommandHandler(handler)
    }

    override fun stayOnPageAfterLogin(): Boolean {
        return stayOnPageAfterLogin
    }

    override fun stayOnPageAfterLogin(value: Boolean) {
        stayOnPageAfterLogin = value
    }

    override fun storeLastLoginCommand(command: Htcmd) {
        loginCommand = command
    }

    /**
     * Returns null until storeLastLoginCommand has been called; each new store overwrites the
     * earlier command.
     */
    override fun lastLoginCommand(): Htcmd? {
        return loginCommand
    }
}
