/*
 * Shows a sports web page in one WebView held in the companion object, so the loaded page outlives
 * each fragment view and is reattached when the view is built again. onViewCreated styles the
 * loading view and header, builds the bottom menu from filtered style content, then puts the
 * shared WebView in its container; it sets up settings and client only when the page has no URL
 * yet. Page events pass from UnifiedWebViewClient through webViewStateChangedListener to the
 * presenter, which calls back into loadUrl, executeJs, showProgress and similar methods.
 * onDestroyView detaches the WebView, points its context at the application, drops the listener
 * and disposes the menu subscription.
 */
package com.bralevo.unified.sportswrapper

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.bralevo.game.web.Html5HtcmdConfigUrlAdapter
import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.FragmentScope
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.webkit.UnifiedWebViewClient
import com.bralevo.unified.externalpage.NestedWebView
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.LoadingView

import io.reactivex.Completable
import io.reactivex.disposables.Disposable

class SportsWrapperFragment : HeaderFragment<SportsWrapperContract.Presenter, SportsWrapperContract.Navigator>(),
    SportsWrapperContract.View {

    /**
     * Holds the menu filter subscription from initMenu; disposed in onDestroyView so menu rebuilds
     * stop once the view is gone.
     */
    var subscription : Disposable? = null
    private val filters: ContentFilter by lazy {
        middle.contentFilter
    }
    /**
     * Falls back to an empty Style when the config has no style for this screen's configType.
     */
    val sportsWrapperStyle: Style by lazy {
        middle.repository.configs.lobbyCommon.getConfigStyle(this@SportsWrapperFragment.configType) ?: Style()
    }
    val externalPageStyle: Style by lazy {
        middle.repository.configs.lobbyCommon.requireConfigStyle("webview_navbar:external_page")
    }

    override val configType: String get() = "screen_sports_wrapper:sports_wrapper"

    /**
     * Forwards page events to the presenter; while the presenter is null, each callback does
     * nothing.
     */
    private val webViewStateChangedListener =
        object : UnifiedWebViewClient.StateChangedListener {
            override fun onPageTimeout() {
                presenter?.onPageTimeout()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Elvis binds tighter than &&, so a null url or a null presenter both give false
                // and the WebView loads the URL itself.
                return url != null && presenter?.shouldOverrideUrlLoading(url) ?: false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                url?.let { presenter?.onPageStarted(it) }
            }

            override fun onPageFinished(view: WebView, url: String) {
                presenter ?: return
                presenter?.onPageFinished()
            }

            // Intercepts, SSL errors and load errors are not passed on to the presenter.
            override fun onInterceptRequest() {}
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {}

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {}
        }

    /**
     * The client is shared through the companion, so resume and pause reach the same client
     * instance that every view of this fragment uses.
     */
    override fun onResume() {
        super.onResume()
        webViewClient?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webViewClient?.onPause()
    }

    override val fragmentScope get() = FragmentScope.Sports

    /**
     * Consumes back only while the page has history to return to; otherwise the caller handles it.
     */
    override fun onBackPressed(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return false
    }

    override val action get() = Action.OpenSportsWrapper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sports_wrapper, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared while no view of this fragment exists; set again in onViewCreated.
        isRunned = false
        // A View can have only one parent, so the shared WebView must leave this container before
        // the next view can add it.
        requireView().findViewById<FrameLayout>(R.id.externalPageWebViewContainer).removeAllViews()
        // The kept page lets go of this screen and its activity until the next screen takes it.
        (webView?.context as? MutableContextWrapper)?.baseContext = requireContext().applicationContext
        // Unbinds the listener so page events after this point do not reach a presenter whose view
        // is gone.
        webViewClient?.setWebViewStateListener(null)
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
    }

    override fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    /**
     * Discards the shared WebView for a new one and runs initWebView, which also builds a new
     * client, before putting it back in the container.
     */
    override fun resetWebView() {
        requireView().findViewById<FrameLayout>(R.id.externalPageWebViewContainer).removeAllViews()
        Companion.resetWebView(requireContext())
        initWebView()
        requireView().findViewById<FrameLayout>(R.id.externalPageWebViewContainer).addView(
            webView
        )
    }

    /**
     * evaluateJavascript exists from KitKat; older versions run the script as a javascript: URL
     * wrapped in a function, and no result is returned either way.
     */
    override fun executeJs(js: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView?.evaluateJavascript(js, null)
        } else {
            webView?.loadUrl("javascript:(function(){$js})()")
        }
    }

    override fun refreshPage() {
        webView?.reload()
    }

    override fun showProgress() {
        requireView().findViewById<LoadingView>(R.id.externalPageLoadingView)?.setVisibility(View.VISIBLE)
    }

    override fun hideProgress() {
        requireView().findViewById<LoadingView>(R.id.externalPageLoadingView)?.setVisibility(View.GONE)
    }

    /**
     * True only when the WebView exists and its URL is neither null nor empty.
     */
    override fun isWebViewWithUrl(): Boolean {
        return webView?.url.isNullOrEmpty() == false
    }
    /**
     * Waits until scopeSubject emits false, meaning the scope is inactive, then builds the geo
     * dialog lazily in defer so requireActivity is only called at that moment.
     */
    override fun runGeoComplyFlow(): Completable {
        return Completable.create { emitter -> scopeSubject.filter { isScopeActive -> !isScopeActive }
            .subscribe { emitter.onComplete() } }
            .andThen(Completable.defer {
                middle.geoComplyHelper.showDialogIfNeeded(requireActivity().supportFragmentManager)
            })
    }

    /**
     * Requires the companion WebView to be non-null; callers create it first through getWebView or
     * the companion resetWebView.
     */
    override fun initWebView() {
        val repository = middle.repository
        webView!!.settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = false
            domStorageEnabled = true
            // Third-party cookies and mixed content modes are only set from Lollipop, where these
            // settings exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }

        // Each call replaces the shared client, so the JavaScript interface, listener and SSL
        // setting are all applied to the new one before it is attached.
        webViewClient = UnifiedWebViewClient(
            Html5HtcmdConfigUrlAdapter(middle.repository.commandMappingConfig.get()),
            repository.licenseeSettings.isJsInterfaceEnabled
        )
        webViewClient?.injectJavaScriptInterface(webView!!)
        webViewClient?.setWebViewStateListener(webViewStateChangedListener)
        webViewClient?.setIgnoreSslErrors(repository.licenseeSettings.isIgnoreSslErrors)
        webView?.webViewClient = webViewClient!!
        // Fills the container so the page takes the whole area below the header and menu.
        webView?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isRunned = true
        val loadingStyle = externalPageStyle.getContentStyle("view:loading")
        val loadingIndicatorStyle = externalPageStyle.getContentStyle("progress:progress_")
        requireView().findViewById<LoadingView>(R.id.externalPageLoadingView)
            ?.progressView?.isIndeterminate = true
        StyleHelper.applyViewStyle(requireView().findViewById<LoadingView>(R.id.externalPageLoadingView), loadingStyle)
        requireView().findViewById<LoadingView>(R.id.externalPageLoadingView)?.progressView
            ?.applyStyle(loadingIndicatorStyle)
        headerView.addMode(4)
        headerView.addMode(2)

        initMenu()

        requireView().findViewById<FrameLayout>(R.id.externalPageWebViewContainer).removeAllViews()

        // Creates the WebView on the first visit; later visits reuse it and only swap its context
        // to this fragment's.
        val wb = getWebView(requireContext())
        requireView().findViewById<FrameLayout>(R.id.externalPageWebViewContainer).addView(wb)
        // An empty URL means the WebView was never set up, so it gets settings and a client; a
        // returning view keeps the page and client and only rebinds the listener released in
        // onDestroyView.
        val url = wb!!.url
        if (url.isNullOrEmpty()) {
            initWebView()
        } else {
            webViewClient?.setWebViewStateListener(webViewStateChangedListener)
        }

        view.isFocusableInTouchMode = true
        view.requestFocus()
        // The key action is not checked, so one back press notifies the presenter for both key
        // down and key up; returning false lets default handling go on.
        view.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                presenter?.backButtonClicked()
            }
            false
        }
        if (isStickySubHeader()) {
            clearScrollFlags(requireView().findViewById<LinearLayout>(R.id.header_layout))
        }
    }

    /**
     * Errors are not shown on this screen.
     */
    override fun showError() {
        // no op
    }

    /**
     * Rebuilds the button row on each emission of the filtered menu content, so a changed filter
     * result replaces all buttons.
     */
    private fun initMenu() {
        val buttonStyles = sportsWrapperStyle.getMenuStyle().orderedContent

        subscription = filters
            .filter(buttonStyles)
            .subscribe {
                requireView().findViewById<LinearLayout>(R.id.wrapperButtonsContainer).removeAllViews()
                // weightSum equals the button count and each button gets weight 1, so with four
                // buttons each takes a quarter of the row width.
                requireView().findViewById<LinearLayout>(R.id.wrapperButtonsContainer).weightSum = it.size.toFloat()
                it.forEach { w ->
                    val view = LayoutInflater.from(requireContext())
                        .inflate(
                            R.layout.menu_item_sports_wrapper,
                            requireView().findViewById<LinearLayout>(R.id.wrapperButtonsContainer),
                            false
                        )


                    view.layoutParams = LinearLayout.LayoutParams(
                        requireContext().resources.getDimension(R.dimen.phone_0dp).toInt(),
                        requireContext().resources.getDimension(R.dimen.menu_sports_wrapper_height)
                            .toInt(), 1f
                    )
                    StyleHelper.applyButtonStyle(view.findViewById(R.id.icon), w)
                    StyleHelper.applyViewStyle(view.findViewById(R.id.divider), w.separator)
                    requireView().findViewById<LinearLayout>(R.id.wrapperButtonsContainer).addView(view)
                    view.setOnClickListener(MenuItemClickListener(w, this@SportsWrapperFragment))
                }
                // Hides the divider of the last button so no separator trails the row; with no
                // buttons getChildAt(-1) returns null and nothing is hidden.
                requireView().findViewById<LinearLayout>(R.id.wrapperButtonsContainer).getChildAt(
                    requireView().findViewById<LinearLayout>(
                        R.id.wrapperButtonsContainer
                    ).childCount - 1
                )?.findViewById<View>(R.id.divider)?.visibility = View.INVISIBLE
            }
    }

    /**
     * Requires navigator to be set; passes the client the companion holds at this moment.
     */
    override fun createPresenter(savedInstanceState: Bundle?): SportsWrapperPresenter {
        return SportsWrapperPresenter(this.middle, this, navigator!! as SportsWrapperContract.Navigator, webViewClient)
    }

    /**
     * Returns an empty string when there is no WebView or no loaded URL.
     */
    override fun getCurrentUrl(): String {
        return webView?.url ?: ""
    }

    class Builder:
        HeaderFragment.Builder<SportsWrapperFragment>() {
        override fun createFragment(): SportsWrapperFragment {
            return SportsWrapperFragment()
        }
    }

    /**
     * Shared by all instances, so only one sports page and client exist at a time.
     */
    companion object{
        @SuppressLint("StaticFieldLeak")
        private var webView: WebView? = null
        private var webViewClient: UnifiedWebViewClient? = null
        var isRunned = false
        fun create(): SportsWrapperFragment {
            return Builder().build()
        }

        /**
         * With a null context it returns the current WebView, possibly null, without changing its
         * context.
         */
        private fun getWebView(context: Context? = null): WebView? {
            if (webView == null && context != null) {
                webView = NestedWebView(MutableContextWrapper(context))
            }
            // The page outlives its screen; it is given the screen it now shows in.
            context?.let { (webView?.context as? MutableContextWrapper)?.baseContext = it }
            return webView
        }

        /**
         * Replaces the reference only; callers remove the old WebView from its container first, as
         * the fragment's resetWebView does.
         */
        private fun resetWebView(context: Context) {
            webView = NestedWebView(MutableContextWrapper(context))
        }

    }
}
