/*
 * Text view adding only a skipClick flag that callers set and read.
 */
package com.bralevo.unified.view

import android.content.Context
import android.util.AttributeSet

class ToasterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : androidx.appcompat.widget.AppCompatTextView(context, attrs) {

    var skipClick: Boolean = false
}
