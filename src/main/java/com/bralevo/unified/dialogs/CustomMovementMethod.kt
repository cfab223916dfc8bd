/*
 * A LinkMovementMethod that takes over taps on links. On finger-up it finds the URLSpan under the
 * touch and routes its URL by form; every other event gets the platform's link handling. All four
 * handlers are optional and are set through Builder. Without a template listener, links with no
 * scheme go to the URL click listener. Any other missing handler leaves the link unhandled, though
 * the tap is still consumed.
 */
package com.bralevo.unified.dialogs

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandManager
import com.bralevo.unified.commons.webkit.HtcmdUrlAdapter

/**
 * Link handling of a message text: an htcmd link becomes a command for the command manager, a
 * link without a scheme names a URL template, any other link goes to the URL click listener.
 */
class CustomMovementMethod private constructor(
    private val commandManager: HtcmdCommandManager?,
    private val htcmdUrlAdapter: HtcmdUrlAdapter?,
    private val urlClickListener: UrlClickListener?,
    private val urlTemplateClickListener: ((String) -> Unit)?
) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val layout = widget.layout ?: return false
            // Turns the touch point into text coordinates by taking off the view's padding and
            // adding its scroll. This keeps the line and character offset right when the text is
            // padded or scrolled.
            val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
            // Only the first span at that character is used. Returning true keeps the base class
            // from also acting on the link.
            buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()?.let {
                onUrlClicked(it.url)
                return true
            }
        }
        // Other actions, and a finger-up that lands on no link, get the default handling.
        return super.onTouchEvent(widget, buffer, event)
    }

    private fun onUrlClicked(url: String) {
        when {
            // The adapter turns an htcmd URL into a command. If the adapter is missing, or its
            // result is null, the command manager is not called.
            url.startsWith(Htcmd.uriHtcmd) -> htcmdUrlAdapter?.adapt(url)?.let { commandManager?.handleCommand(it) }
            // A URL with no colon has no scheme, such as "deposit", so it is passed on as a
            // template name. An htcmd URL also contains a colon, but the branch above catches it
            // first.
            !url.contains(":") && urlTemplateClickListener != null -> urlTemplateClickListener.invoke(url)
            else -> urlClickListener?.onUrlClicked(url)
        }
    }

    /**
     * Each with-method sets one handler and returns the builder, so calls can be chained before
     * build.
     */
    class Builder {
        private var commandManager: HtcmdCommandManager? = null
        private var htcmdUrlAdapter: HtcmdUrlAdapter? = null
        private var urlClickListener: UrlClickListener? = null
        private var urlTemplateClickListener: ((String) -> Unit)? = null

        fun withCommandManager(commandManager: HtcmdCommandManager) = apply { this.commandManager = commandManager }

        fun withHtcmdUrlAdapter(htcmdUrlAdapter: HtcmdUrlAdapter) = apply { this.htcmdUrlAdapter = htcmdUrlAdapter }

        fun withUrlClickListener(urlClickListener: UrlClickListener) = apply { this.urlClickListener = urlClickListener }

        fun withUrlTemplateClickListener(listener: (String) -> Unit) = apply { urlTemplateClickListener = listener }

        fun build() = CustomMovementMethod(commandManager, htcmdUrlAdapter, urlClickListener, urlTemplateClickListener)
    }
}
