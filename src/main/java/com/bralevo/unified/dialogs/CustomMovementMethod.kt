package com.bralevo.unified.dialogs

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link handling for labels with HTML links: a tapped link goes to the URL click listener instead
 * of the browser.
 */
class CustomMovementMethod private constructor(private val urlClickListener: ((String) -> Unit)?) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val listener = urlClickListener
        if (listener != null && event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (link != null) {
                listener(link.url)
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    class Builder {
        private var urlClickListener: ((String) -> Unit)? = null

        fun withUrlClickListener(listener: (String) -> Unit): Builder = apply { urlClickListener = listener }

        fun build(): CustomMovementMethod = CustomMovementMethod(urlClickListener)
    }
}
