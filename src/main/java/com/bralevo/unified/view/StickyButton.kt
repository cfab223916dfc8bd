/*
 * Drops clicks that arrive within stickyDurationMillis of the last accepted click by checking
 * wall-clock time in performClick.
 */
package com.bralevo.unified.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * Button that ignores blast clicks
 */
class StickyButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    private var lastClickTime = 0L

    var stickyDurationMillis: Long = DEFAULT_DELAY_MILLIS

    override fun performClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        // With the default 300, clicks at 1,000 and 1,300 pass, but one at 1,200 is swallowed.
        // Returning true reports it as handled, and lastClickTime is left unchanged.
        if (currentTime - lastClickTime < stickyDurationMillis) {
            // Too few time between clicks
            return true
        }
        lastClickTime = currentTime
        return super.performClick()
    }

    companion object {
        const val DEFAULT_DELAY_MILLIS = 300L
    }
}
