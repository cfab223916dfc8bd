/*
 * Builds the web view client, the model, the fingerprint helper and the presenter in
 * createPresenter. onViewCreated then wires the retry and close buttons, the web view settings and
 * the client's page events, forwarding each to the presenter. onViewCreated needs createPresenter
 * to have run first, because webViewClient is only set there. The presenter drives the screen back
 * through the View methods below: loading URLs, showing the loading or retry view, titles and
 * errors.
 */
package com.bralevo.unified.login.weblogin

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
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.webkit.UnifiedWebViewClient
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.login.BaseLoginFragment
import com.bralevo.unified.login.fingerprint.FingerprintHelper
import com.bralevo.unified.login.fingerprint.web.WebFingerprintHelper
import com.bralevo.unified.login.loginpopups.LoginPopupsManager

/**
 * The licensee's login page (URL id "login") in a web view; the page logs in through its htcmd
 * commands, which reach the presenter through the web view client.
 */
class WebLoginFragment : BaseLoginFragment<WebLoginContract.Presenter, BaseLoginContract.Navigator>(), WebLoginContract.View {

    /**
     * Created in createPresenter, given to the model there, and attached to the web view in
     * onViewCreated.
     */
    private lateinit var webViewClient: UnifiedWebViewClient
    private lateinit var webView: WebView
    private lateinit var retryView: View
    private lateinit var loadingView: View

    override val configType: String?
        get() = STYLE_CONFIG_TYPE

    /**
     * Null until the web view has a page. Reading it before onViewCreated throws, because webView
     * is lateinit.
     */
    override val shownUrl: String?
        get() = webView.url

    override fun createPresenter(savedInstanceState: Bundle?, gameInfo: GameInfo?, menuItemStyle: MenuItemWrapperStyle?,
                                 analyticsParams: Map<String, String>?, gameTour: GameTourModel?,
                                 fingerprintModel: FingerprintHelper.Model, loginPopupsManager: LoginPopupsManager): WebLoginContract.Presenter {
        // Built from the repository's command mapping config, wrapped in the HTML5 htcmd adapter,
        // and the licensee's isJsInterfaceEnabled flag.
        webViewClient = UnifiedWebViewClient(Html5HtcmdConfigUrlAdapter(middle.repository.commandMappingConfig.get()),
                middle.repository.licenseeSettings.isJsInterfaceEnabled)
        val model = WebLoginModel(requireContext(), middle, webViewClient, middle.getUrls, gameInfo, action, menuItemStyle, false,
                analyticsParams, gameTour)
        // This one helper instance is kept by the fragment, handed to the popups manager and
        // passed to the presenter.
        val webFingerprintHelper = WebFingerprintHelper(middle.fingerprintLogin, this, fingerprintModel)
        fingerprintHelper = webFingerprintHelper
        loginPopupsManager.injectFingerprintHelper(webFingerprintHelper)
        return WebLoginPresenter(middle, webFingerprintHelper, this, navigator, model, loginPopupsManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_web_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView.addMode(1)
        // A default title; setTitle can replace it later.
        headerView.setTitle(I18N["LOBBY_LOGIN_SCREEN_TITLE"])
        retryView = view.findViewById(R.id.web_page_retry_view)
        loadingView = view.findViewById(R.id.web_page_loading_view)
        view.findViewById<TextView>(R.id.web_page_retry_text).text = I18N["LOBBY_EXTERNAL_PAGE_CANT_OPEN_PAGE"]
        view.findViewById<Button>(R.id.web_page_retry_button).apply {
            text = I18N["LOBBY_BUTTON_RETRY"]
            // presenter is nullable, so a press while it is null does nothing.
            setOnClickListener { presenter?.onRetryClicked() }
        }
        view.findViewById<Button>(R.id.web_page_close_button).apply {
            text = I18N["LOBBY_BUTTON_CLOSE"]
            setOnClickListener { presenter?.onCloseClicked() }
        }
        webView = view.findViewById(R.id.web_page_webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The JavaScript interface is injected before the client is set on the web view.
        webViewClient.injectJavaScriptInterface(webView)
        // Every page event goes to the presenter. A received error, a page timeout and an SSL
        // error all end in onPageLoadingError, and onInterceptRequest does nothing.
        webViewClient.setWebViewStateListener(object : UnifiedWebViewClient.StateChangedListener {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) { presenter?.onStartLoadingPage(url) }
            override fun onPageFinished(view: WebView, url: String) { presenter?.onFinishLoadingPage() }
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) { presenter?.onPageLoadingError() }
            override fun onPageTimeout() { presenter?.onPageLoadingError() }
            // True only when the URL is non-null, the presenter exists and it answers true;
            // otherwise false.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = url != null && presenter?.shouldOverrideUrlLoading(url) == true
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) { presenter?.onPageLoadingError() }
            override fun onInterceptRequest() {}
        })
        webView.webViewClient = webViewClient
    }

    /**
     * Consumes the back press only when the web view has history, and leaves the stepping back to
     * the presenter. Returning false lets the caller handle the press.
     */
    override fun onBackPressed(): Boolean {
        if (webView.canGoBack()) {
            presenter?.onBackNavigation()
            return true
        }
        return false
    }

    /**
     * Toggles the base class's indicator and this screen's own loading view together.
     */
    override fun setProgressIndicator(visible: Boolean) {
        super.setProgressIndicator(visible)
        loadingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun loadUrl(url: String) = webView.loadUrl(url)

    /**
     * Opens the URL through AndroidUtils.openUrlInExternalBrowser rather than in the web view.
     */
    override fun loadUrlInCustomTab(url: String) = AndroidUtils.openUrlInExternalBrowser(context, url)

    /**
     * Hides the loading view but leaves the web view as it is. hideRetryView does not bring the
     * loading view back.
     */
    override fun showRetryView() {
        loadingView.visibility = View.GONE
        retryView.visibility = View.VISIBLE
    }

    override fun hideRetryView() {
        retryView.visibility = View.GONE
    }

    override fun goBack() = webView.goBack()

    override fun goForward() = webView.goForward()

    override fun setTitle(title: String) = headerView.setTitle(title)

    /**
     * Stops the progress indicator first, then shows a one-button alert with no tag in the child
     * fragment manager.
     */
    override fun showError(message: String) {
        setProgressIndicator(false)
        Alert.builder()
                .message(message)
                .positiveButton(I18N["LOBBY_POPUP_OK"])
                .show(childFragmentManager, null)
    }

    /**
     * The password is typed in the page, which clears it itself.
     */
    override fun clearPassword() {}

    /**
     * Supplies the WebLoginFragment instance that the base builder needs.
     */
    class Builder : BaseLoginFragment.Builder<WebLoginFragment>() {
        override fun createFragment() = WebLoginFragment()
    }

    companion object {
        /**
         * Returned by configType as this screen's style config key.
         */
        private const val STYLE_CONFIG_TYPE = "screen_login:login"

        fun builder(): Builder = Builder()
    }
}
