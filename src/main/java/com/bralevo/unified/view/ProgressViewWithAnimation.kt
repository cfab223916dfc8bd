/*
 * Wraps a ProgressView inflated from the shared progress layout. Styling goes straight through to
 * it, while each progress change is animated by one ValueAnimator at a time.
 */
package com.bralevo.unified.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R

/**
 * A download progress circle whose progress moves smoothly to each new value.
 */
class ProgressViewWithAnimation(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    private val progressView = LayoutInflater.from(context).inflate(R.layout.view_progress, this, false) as ProgressView
    private var animator: ValueAnimator? = null

    init {
        addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun applyStyle(style: Style?) {
        progressView.applyStyle(style)
    }

    fun setProgress(progress: Int) {
        // Cancelling first means the new animation starts from wherever the running one had
        // reached. For example, while moving from 40 towards 80, a new value may start from 55.
        animator?.cancel()
        animator = ValueAnimator.ofInt(progressView.progress, progress).apply {
            duration = ANIMATION_DURATION
            addUpdateListener { progressView.progress = it.animatedValue as Int }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a running animation so it does not keep updating a detached view; the progress
        // stays where it stopped.
        animator?.cancel()
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
    }
}
