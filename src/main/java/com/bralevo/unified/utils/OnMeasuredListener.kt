package com.bralevo.unified.utils

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs the callback once, after the first layout pass that gives the view a width.
 */
class OnMeasuredListener(private val view: View, private val callback: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (view.measuredWidth > 0) {
            // Removed before the callback runs, so a layout the callback causes can't run it
            // again.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            callback()
        }
    }
}
