/*
 * Drives a WebView by intercepting htcmd and lobby URLs and dispatching them as commands through
 * one shared HtcmdCommandManager. It also tracks started page URLs for its own back navigation and
 * arms a page-load timeout that runs from page start to finish or error. Page lifecycle and error
 * callbacks are forwarded to an optional StateChangedListener. Two JavaScript bridges feed page
 * messages into two PublishSubjects: a window.webkit shim that forwards to the jsInterface object,
 * and a window message listener that forwards to windowPost. Each bridge needs its inject method
 * called on the WebView before page script uses it, and onPause and onResume must be called to
 * suspend and restart a pending timeout.
 */
package com.bralevo.unified.commons.webkit

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bralevo.unified.utils.Logger

import java.util.LinkedList

import rx.subjects.PublishSubject

/**
 * The two-argument constructor leaves hasLoadingScreen false, and the secondary constructor sets
 * it.
 */
class UnifiedWebViewClient(
    private val htcmdUrlAdapter: HtcmdUrlAdapter?,
    private val jsInterfaceEnabled: Boolean
) : WebViewClient() {

    /**
     * Shared by both URL interception paths; handlers registered here receive commands parsed from
     * htcmd URLs and the synthetic goToLobby command.
     */
    val commandManager =
        HtcmdCommandManager()

    private var listener: StateChangedListener? = null
    private val handler = Handler()
    private var timeOut = DEFAULT_TIMEOUT
    private var disableTimeout = false
    /**
     * True from scheduling until the timeout fires or is cancelled with unset; onPause keeps it
     * set so that onResume can repost.
     */
    private var isTimeoutPosted = false
    private var ignoreSslErrors = false

    private val timeOutRunnable: Runnable = TimeOutRunnable()

    /**
     * URLs of started pages in order, each at most once, because a revisit moves it to the end;
     * canGoBack and goBack use this list in place of the WebView's own history.
     */
    private val backStackWebUrls = LinkedList<String>()

    /**
     * Emits strings from window.webkit.messageHandlers.observe.postMessage; JavaScript interface
     * methods run on a WebView background thread, so subscribers receive them on that thread.
     */
    val messagesObservable = PublishSubject.create<String>()
    /**
     * Emits window message event data, passed through as a string or JSON-stringified.
     */
    val postMessagesObservable = PublishSubject.create<String>()

    private var hasLoadingScreen: Boolean = false

    var useHardcodedLobbyUrl: Boolean = false
        set(value) {
            field = value
        }

    constructor(
        htcmdUrlAdapter: HtcmdUrlAdapter?,
        jsInterfaceEnabled: Boolean,
        hasLoadingScreen: Boolean
    ) : this(htcmdUrlAdapter, jsInterfaceEnabled) {
        this.hasLoadingScreen = hasLoadingScreen
    }

    fun registerHtcmdCommandHandler(commandName: String, commandHandler: HtcmdCommandHandler) {
        commandManager.registerCommandHandler(commandName, commandHandler)
    }

    fun unregisterHtcmdCommandHandler(handler: HtcmdCommandHandler?) {
        commandManager.unregisterCommandHandler(handler)
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // Runs for every resource request, subresources included, so command URLs fetched by the
        // page are dispatched too; the boolean from shouldOverrideUrl is discarded and the request
        // continues to the default handling.
        listener?.onInterceptRequest()
        Logger.d(LOG_TAG, request.method.toString() + "    " + request.url.toString())
        val urlString = request.url.toString()
        shouldOverrideUrl(urlString)
        return super.shouldInterceptRequest(view, request)
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = when {
        shouldOverrideUrl(url) -> true
        listener?.shouldOverrideUrlLoading(view, url) == true -> true
        else -> {
            view.loadUrl(url)
            true
        }
    }

    /**
     * Returns true when the URL was taken as a command, meaning the WebView must not load it.
     */
    fun shouldOverrideUrl(url: String): Boolean {
        Logger.d(LOG_TAG, "shouldOverrideUrlLoading: url = $url")
        // With the flag set, any URL under this prefix becomes a goToLobby command with an empty
        // second argument and no parameters.
        if (useHardcodedLobbyUrl && url.startsWith("https://lobbyurl.com/")) {
            commandManager.handleCommand(
                Htcmd(
                    "goToLobby",
                    "",
                    HashMap<String, String>()
                )
            )
            return true
        }
        // Every htcmd-prefixed URL is consumed, even when the adapter is null or returns null and
        // no command runs.
        if (url.startsWith("htcmd")) {
            htcmdUrlAdapter?.adapt(url)?.let {
                commandManager.handleCommand(it)
            }
            return true
        }

        return false
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        Logger.d(LOG_TAG, "onPageStarted: url = $url")
        // Moving a revisited URL to the end keeps the list free of duplicates; for example,
        // visiting A, then B, then A leaves [B, A].
        if (backStackWebUrls.contains(url)) {
            backStackWebUrls.remove(url)
        }
        backStackWebUrls.add(url)
        // The timeout stays armed until onPageFinished, onReceivedError or onReceivedSslError
        // cancels it.
        scheduleTimeout()
        listener?.onPageStarted(view, url, favicon)
        // Reinstalls the window.webkit shim for each new page, because the previous page's window
        // object is gone.
        injectMessagesListener(view)
    }

    override fun onPageFinished(view: WebView, url: String) {
        Logger.d(LOG_TAG, "onPageFinished: url = $url")
        cancelTimeout()
        listener?.onPageFinished(view, url)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.requestFocus()
        }
    }

    private fun injectMessagesListener(view: WebView?) {
        if (jsInterfaceEnabled) {
            // Defines window.webkit.messageHandlers.observe.postMessage so that page code written
            // for that API reaches jsInterface.messageHandlers; it works only after
            // injectJavaScriptInterface has bound that object.
            view?.loadUrl(
                "javascript: window.webkit = {\n" +
                        "     \"messageHandlers\":{\n" +
                        "         \"observe\":{\n" +
                        "             \"postMessage\":function(string){ window.jsInterface.messageHandlers(string); }\n" +
                        "         }\n" +
                        "     }\n" +
                        " };"
            )
        }
    }

    fun injectJavaScriptInterface(view: WebView) {
        if (jsInterfaceEnabled) {
            // Clears any object already bound to jsInterface before binding a new
            // JavaScriptInterface.
            view.removeJavascriptInterface("jsInterface")
            view.addJavascriptInterface(JavaScriptInterface(), "jsInterface")
        }
    }

    fun addJsPostMessageInterfaceListener(webView: WebView) {
        // Strings go to windowPost.handleMessage unchanged and any other data goes as JSON text;
        // this needs injectPostMessageInterface to have bound windowPost.
        val script = "window.addEventListener('message', function(e) {\n" +
                "                var data = e.data;\n" +
                "                if (typeof(data) == \"string\") {\n" +
                "                    window.$WINDOW_POST.handleMessage(data);\n" +
                "                } else {\n" +
                "                    window.$WINDOW_POST.handleMessage(JSON.stringify(data)); \n" +
                "                }\n" +
                "            })"
        webView.evaluateJavascript(script, null)
    }

    fun injectPostMessageInterface(webView: WebView) {
        webView.removeJavascriptInterface(WINDOW_POST)
        webView.addJavascriptInterface(JsPostMessageInterface(), WINDOW_POST)
    }

    @Suppress("DEPRECATION")
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        Logger.d(LOG_TAG, "onReceivedSslError")
        // The load is cancelled rather than proceeding, and the listener is told that the page
        // finished rather than given its onReceivedSslError.
        handler.cancel()
        cancelTimeout()
        listener?.onPageFinished(view, view.url!!)
    }

    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        Logger.d(LOG_TAG, "onReceivedError: url = $failingUrl")
        // Marks the network as unavailable to page JavaScript before notifying the listener.
        view.setNetworkAvailable(false)
        cancelTimeout()
        listener?.onReceivedError(view, errorCode, description, failingUrl)
    }

    fun onResume() {
        // Reposts a full timeout, not the time that was left when paused.
        if (isTimeoutPosted) {
            scheduleTimeout()
        }
    }

    fun onPause() {
        if (isTimeoutPosted) {
            // Removes the pending callback but keeps isTimeoutPosted, so onResume knows to
            // reschedule.
            cancelTimeout(false)
        }
    }

    fun setHasLoadingScreen(hasLoadingScreen: Boolean) {
        this.hasLoadingScreen = hasLoadingScreen
    }

    fun canGoBack(): Boolean {
        // Example: with a loading screen and back stack [loader, A, B], 3 - 1 = 2, which is above
        // 1, so the result is true; with [loader, A], 1 is not above 1, so it is false.
        val itemCountToCheck = when (hasLoadingScreen) {
            true -> backStackWebUrls.size - LOADING_SCREEN_COUNT
            false -> backStackWebUrls.size
        }
        return itemCountToCheck > 1
    }

    /**
     * Call only when canGoBack is true, because with fewer than two entries removeLast or last
     * throws NoSuchElementException; the reloaded URL's onPageStarted moves it to the end again
     * rather than adding a copy.
     */
    fun goBack(webView: WebView) {
        backStackWebUrls.removeLast()
        webView.loadUrl(backStackWebUrls.last)
    }

    fun clearBackStack() {
        backStackWebUrls.clear()
    }

    /**
     * In milliseconds, applied by later scheduleTimeout calls.
     */
    fun setTimeout(timeOut: Long) {
        this.timeOut = timeOut
    }

    /**
     * Stops page load timeouts from being scheduled from now on.
     */
    fun disableTimeout() {
        // A timeout already posted still fires unless it is cancelled.
        disableTimeout = true
    }

    fun setWebViewStateListener(listener: StateChangedListener?) {
        this.listener = listener
    }

    fun removeWebViewStateListener() {
        listener = null
    }

    fun setIgnoreSslErrors(ignoreSslErrors: Boolean) {
        this.ignoreSslErrors = ignoreSslErrors
    }

    private fun scheduleTimeout() {
        if (!disableTimeout) {
            isTimeoutPosted = true
            handler.postDelayed(timeOutRunnable, timeOut)
        }
    }

    /**
     * With unset false, the flag survives so that a later onResume can repost.
     */
    private fun cancelTimeout(unset: Boolean) {
        if (unset) {
            isTimeoutPosted = false
        }

        handler.removeCallbacks(timeOutRunnable)
    }

    fun cancelTimeout() {
        cancelTimeout(true)
    }

    private inner class TimeOutRunnable : Runnable {
        override fun run() {
            // Clears the flag first so that a later onResume does not repost a timeout that
            // already fired.
            isTimeoutPosted = false
            listener?.onPageTimeout()
        }
    }

    private inner class JavaScriptInterface {
        @android.webkit.JavascriptInterface
        fun messageHandlers(calledMethod: String) {
            Logger.d(LOG_TAG, calledMethod)
            messagesObservable.onNext(calledMethod)
        }
    }

    private inner class JsPostMessageInterface {
        @JavascriptInterface
        fun handleMessage(message: String) {
            Logger.d(LOG_TAG, message)
            Logger.d("JsPostMessage", message)
            postMessagesObservable.onNext(message)
        }
    }

    interface StateChangedListener {
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
        fun onPageFinished(view: WebView, url: String)

        fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        )

        fun onPageTimeout()
        fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
        fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?)
        fun onInterceptRequest()
    }

    companion object {
        /**
         * 30 seconds.
         */
        private const val DEFAULT_TIMEOUT = 30_000L // Milliseconds
        private const val LOG_TAG = "UnifiedWebViewClient"
        /**
         * Back stack entries that belong to the loading screen, which canGoBack discounts.
         */
        private const val LOADING_SCREEN_COUNT = 1
        /**
         * Name under which JsPostMessageInterface is bound on window, also used in the
         * message-listener script.
         */
        private const val WINDOW_POST = "windowPost"
    }
}
