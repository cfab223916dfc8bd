/*
 * Hosts a WebView that shows an external page and passes everything the page and the WebView
 * report to the presenter, which then drives the page back through View methods such as loadUrl,
 * evaluateJavascript and showRetryDialog. createPresenter builds the UnifiedWebViewClient and
 * gives it to the model. onViewCreated then attaches that same client to the WebView, with a state
 * listener whose callbacks each map to one presenter method. Builder.setupArgs writes the
 * arguments, and createPresenter and onViewCreated read them back under the companion's keys.
 * onViewCreated uses webViewClient, which only createPresenter assigns, so createPresenter must
 * run first.
 */
package com.bralevo.unified.externalpage

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.bralevo.game.web.Html5HtcmdConfigUrlAdapter
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.dialogs.AlertDialogConstants.ALERT_ID_TERMS_AND_CONDITIONS
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.servertime.ServerTimeOffsetInfo
import com.bralevo.unified.commons.webkit.UnifiedWebViewClient
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.header.HeaderView
import com.google.gson.Gson

/**
 * A casino web page (by URL or URL id) in the app's web view; its htcmd commands go to the
 * presenter through the web view client.
 */
class ExternalPageFragment : HeaderFragment<ExternalPageContract.Presenter, ExternalPageContract.Navigator>(),
        ExternalPageContract.View, AlertButtonListener {

    /**
     * Assigned in createPresenter rather than in onViewCreated because the model is built with it.
     * Reading it before createPresenter has run throws UninitializedPropertyAccessException.
     */
    private lateinit var webViewClient: UnifiedWebViewClient
    /**
     * This and the two views below are bound in onViewCreated. Any View method called before that
     * point throws on these lateinit fields.
     */
    private lateinit var webView: WebView
    private lateinit var retryView: View
    private lateinit var loadingView: View

    override fun createPresenter(savedInstanceState: Bundle?): ExternalPageContract.Presenter {
        val args = requireArguments()
        // The command mapping config and the JavaScript interface flag come from the repository.
        // The model and the WebView share this one client instance.
        webViewClient = UnifiedWebViewClient(Html5HtcmdConfigUrlAdapter(middle.repository.commandMappingConfig.get()),
                middle.repository.licenseeSettings.isJsInterfaceEnabled)
        // Each argument may be null, because the Builder writes every key even when its value was
        // never set.
        val model = ExternalPageModel(requireContext(), webViewClient, middle, args.getString(ARG_URL_ID), args.getString(ARG_URL),
                args.getParcelable<GameInfo>(ARG_GAME), args.getBundle(ARG_QUERY))
        // The !! throws if no navigator is set when the presenter is created.
        return ExternalPagePresenter(this, navigator!!, model, middle, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_web_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When there is no header, it is only hidden. It still gets the title mode and the title
        // below, so nothing later has to check noHeader.
        if (noHeader) {
            headerView.visibility = View.GONE
        }
        headerView.addMode(HeaderView.MODE_TITLE)
        requireArguments().getString(ARG_TITLE)?.let { headerView.setTitle(it) }
        retryView = view.findViewById(R.id.web_page_retry_view)
        loadingView = view.findViewById(R.id.web_page_loading_view)
        view.findViewById<Button>(R.id.web_page_retry_button).apply {
            text = I18N["LOBBY_BUTTON_RETRY"]
            // The retry panel is hidden as soon as the button is tapped. The presenter decides
            // what loads next, and it can show the panel again through showRetryDialog.
            setOnClickListener { retryView.visibility = View.GONE; presenter?.onRetryClicked() }
        }
        view.findViewById<Button>(R.id.web_page_close_button).apply {
            text = I18N["LOBBY_BUTTON_CLOSE"]
            setOnClickListener { retryView.visibility = View.GONE; presenter?.onCloseClicked() }
        }
        webView = view.findViewById(R.id.web_page_webview)
        // Script calls such as facebookLoginResult and serverTime reach the page through
        // evaluateJavascript, so JavaScript must be enabled.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webViewClient.injectJavaScriptInterface(webView)
        webViewClient.setIgnoreSslErrors(middle.repository.licenseeSettings.isIgnoreSslErrors)
        // Each callback calls at most one presenter method, and nothing is forwarded while
        // presenter is null. A load error and an SSL error both end up in onWebViewError.
        // onInterceptRequest does nothing.
        webViewClient.setWebViewStateListener(object : UnifiedWebViewClient.StateChangedListener {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) { presenter?.onPageStarted(url.orEmpty()) }
            override fun onPageFinished(view: WebView, url: String) { presenter?.onPageFinished() }
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) { presenter?.onWebViewError() }
            override fun onPageTimeout() { presenter?.onPageTimeout() }
            // Returns false, so the WebView loads the URL itself, when the URL is null, when there
            // is no presenter, or when the presenter declines to handle it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = url != null && presenter?.shouldOverrideUrlLoading(url) == true
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) { presenter?.onWebViewError() }
            override fun onInterceptRequest() {}
        })
        webView.webViewClient = webViewClient
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            presenter?.onDownloadStarted(url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }

    /**
     * The client is resumed after super.onResume and paused before super.onPause, so its active
     * time sits inside the fragment's resumed state.
     */
    override fun onResume() {
        super.onResume()
        webViewClient.onResume()
    }

    override fun onPause() {
        webViewClient.onPause()
        super.onPause()
    }

    /**
     * Returns false when there is no presenter, which leaves the back press to the default
     * handling.
     */
    override fun onBackPressed(): Boolean = presenter?.onSystemBackButtonPressed() == true

    /**
     * Null until the WebView has started loading a page.
     */
    override fun getShownUrl(): String? = webView.url

    /**
     * An empty URL loads nothing and leaves the retry panel as it is. Any other URL hides the
     * panel before it starts loading.
     */
    override fun loadUrl(url: String): Boolean {
        if (url.isEmpty()) {
            return false
        }
        retryView.visibility = View.GONE
        webView.loadUrl(url)
        return true
    }

    /**
     * Hands the URL to AndroidUtils.openUrlInExternalBrowser, so the WebView is not involved.
     */
    override fun loadUrlInCustomTab(url: String) = AndroidUtils.openUrlInExternalBrowser(context, url)

    /**
     * The callback is null, so the script's result is discarded.
     */
    override fun evaluateJavascript(script: String) = webView.evaluateJavascript(script, null)

    override fun goBack() = webView.goBack()

    override fun goForward() = webView.goForward()

    override fun reload() = webView.reload()

    override fun stopLoading() = webView.stopLoading()

    override fun showProgressView() {
        loadingView.visibility = View.VISIBLE
    }

    override fun hideProgressView() {
        loadingView.visibility = View.GONE
    }

    override fun setTitle(title: String) = headerView.setTitle(title)

    /**
     * The type is not used here, so every type shows the same panel and only the message changes.
     * The progress view is hidden first so it does not cover the panel.
     */
    override fun showRetryDialog(message: String, type: Int) {
        hideProgressView()
        // Found through requireView on every call, so calling this while the fragment has no view
        // throws.
        requireView().findViewById<TextView>(R.id.web_page_retry_text).text = message
        retryView.visibility = View.VISIBLE
    }

    override fun showTermsAndConditions(url: String) =
            middle.lobby.commonDialogs.showTermsAndConditionsDialog(url, childFragmentManager, ALERT_ID_TERMS_AND_CONDITIONS)

    /**
     * Button type 0 counts as acceptance and any other button as refusal. Alerts with other
     * request ids are ignored.
     */
    override fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        if (requestId == ALERT_ID_TERMS_AND_CONDITIONS) {
            presenter?.acceptTermsAndConditions(buttonType == 0)
        }
    }

    /**
     * A page that redirects to the licensee's session drop-down page has lost the session.
     */
    override fun shouldLogoutAfterLostConnection(): Boolean = true

    /**
     * Gson turns each string into an escaped JSON string literal, so quotes cannot break the
     * script. For example, a"b is passed as "a\"b".
     */
    override fun sendFacebookLoginResult(userName: String, sessionToken: String) =
            evaluateJavascript("javascript:facebookLoginResult(${Gson().toJson(userName)}, ${Gson().toJson(sessionToken)})")

    /**
     * A null serverTime is serialized as null, so the page receives serverTime(null) when no time
     * is available.
     */
    override fun sendServerTime(serverTime: ServerTimeOffsetInfo?) =
            evaluateJavascript("javascript:serverTime(${Gson().toJson(serverTime)})")

    /**
     * Each with call stores one value, and setupArgs writes them all, nulls included, under the
     * keys the fragment reads back.
     */
    class Builder : HeaderFragment.Builder<ExternalPageFragment>() {
        private var url: String? = null
        private var urlId: String? = null
        private var title: String? = null
        private var game: GameInfo? = null
        private var query: Bundle? = null

        fun withUrl(url: String?): Builder = apply { this.url = url }

        fun withUrlId(urlId: String?): Builder = apply { this.urlId = urlId }

        fun withTitle(title: String?): Builder = apply { this.title = title }

        fun withGame(game: GameInfo?): Builder = apply { this.game = game }

        fun withQuery(query: Bundle?): Builder = apply { this.query = query }

        // Wraps noSearch so the call returns this Builder type and can be chained.
        fun hideSearch(): Builder = apply { noSearch() }

        override fun setupArgs(args: Bundle) {
            super.setupArgs(args)
            args.putString(ARG_URL, url)
            args.putString(ARG_URL_ID, urlId)
            args.putString(ARG_TITLE, title)
            args.putParcelable(ARG_GAME, game)
            args.putBundle(ARG_QUERY, query)
        }

        override fun createFragment() = ExternalPageFragment()
    }

    /**
     * These keys must match between setupArgs and the reads in createPresenter and onViewCreated.
     */
    companion object {
        private const val ARG_URL = "url"
        private const val ARG_URL_ID = "urlId"
        private const val ARG_TITLE = "title"
        private const val ARG_GAME = "game"
        private const val ARG_QUERY = "query"

        @JvmStatic
        fun builder() = Builder()
    }
}
