package com.bralevo.unified.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils

/**
 * A dimmed cover with a turning progress circle in its middle, shown while something loads; it
 * takes the taps meant for what is under it.
 */
class LoadingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    /**
     * Declared before init, so it exists when init adds it.
     */
    val progressView = (LayoutInflater.from(context).inflate(R.layout.view_progress, this, false) as ProgressView).apply {
        isIndeterminate = true
    }

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.dimmed_view_color))
        isClickable = true
        // A fixed 64 dp square, centred.
        val size = AndroidUtils.dpToPixels(context, 64)
        addView(progressView, LayoutParams(size, size, Gravity.CENTER))
    }
}
