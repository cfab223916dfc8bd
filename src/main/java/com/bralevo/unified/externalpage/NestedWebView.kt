package com.bralevo.unified.externalpage

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A web view that takes part in the nested scrolling of the screen around it (the header that
 * scrolls away with the page).
 */
class NestedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        // Nested scrolling is off by default for a view, and the surrounding layout only sees the
        // page's scrolling when it is on.
        isNestedScrollingEnabled = true
    }
}
