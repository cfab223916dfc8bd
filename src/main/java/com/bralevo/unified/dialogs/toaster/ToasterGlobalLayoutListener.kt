package com.bralevo.unified.dialogs.toaster

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Shows "read more" under a toaster's text only while the text is cut short.
 */
class ToasterGlobalLayoutListener(private val textView: TextView, private val readMoreTextView: TextView) :
        ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // This is null before the first layout; a later layout pass checks again.
        val layout = textView.layout ?: return
        // The text was cut when its last line has an ellipsis. No lines means it was not cut.
        val isCut = layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
        readMoreTextView.visibility = if (isCut) View.VISIBLE else View.GONE
    }
}
