/*
 * Click callback that opens the given url through Utils.openUrlWithMode, using the label's
 * context.
 */
package com.bralevo.unified.utils

import android.widget.TextView

class UrlClickAction(private val label: TextView) : (String) -> Unit {
    override fun invoke(url: String) {
        Utils.openUrlWithMode(label.context, url = url)
    }
}
