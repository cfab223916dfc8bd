/*
 * Shows the live chat in a web view under a header titled from I18N, with a back button and
 * without search or a deposit button. The presenter asks the middle layer's chat helper for the
 * chat URL when the view is created. It passes that URL to loadUrl, and the request is disposed
 * when the presenter is destroyed.
 */
package com.bralevo.unified.chat

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bralevo.middle.MiddleLayer
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.header.HeaderPresenter
import io.reactivex.disposables.Disposable

/**
 * The chat with support: the chat page of the licensee's live chat, in a web view.
 */
class ChatFragment : HeaderFragment<ChatContract.Presenter, ChatContract.Navigator>(), ChatContract.View {

    override val screenName: String
        get() = "chat"

    override fun createPresenter(savedInstanceState: Bundle?): ChatContract.Presenter = ChatPresenter(this, navigator, middle)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView.addMode(1)
        headerView.setTitle(I18N["LOBBY_CHAT_SCREEN_TITLE"])
        requireViewById<WebView>(R.id.chat_web_view).apply {
            // JavaScript and DOM storage are turned on for the chat page.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // With a WebViewClient set, pages the chat navigates to load inside this view instead
            // of an outside browser.
            webViewClient = WebViewClient()
        }
    }

    override fun loadUrl(url: String) {
        requireViewById<WebView>(R.id.chat_web_view).loadUrl(url)
    }

    private class ChatPresenter(view: ChatContract.View, navigator: ChatContract.Navigator?, private val middleLayer: MiddleLayer) :
        HeaderPresenter<ChatContract.View, ChatContract.Navigator>(view, navigator), ChatContract.Presenter {

        private var urlDisposable: Disposable? = null

        override fun onViewCreated() {
            // The chat URL arrives asynchronously; a failure is only printed, and the web view
            // stays empty.
            urlDisposable = middleLayer.liveAgentChatHelper.getChatUrl().subscribe({ view.loadUrl(it) }, { it.printStackTrace() })
        }

        override fun onDestroy() {
            urlDisposable?.dispose()
        }
    }

    class Builder : HeaderFragment.Builder<ChatFragment>() {
        override fun createFragment() = ChatFragment()
    }

    companion object {
        fun newInstance(): ChatFragment = Builder().withBack().noSearch().noDepositButton().build()
    }
}
