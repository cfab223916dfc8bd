package com.bralevo.unified.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

object AnimationUtils {

    private const val DURATION = 300L

    /**
     * Slides the view up into place from below its parent's bottom, after delay milliseconds.
     */
    fun animateViewFromBottom(view: View, delay: Int, listener: Animator.AnimatorListener?) {
        // Starts one parent height below its place, or one screen height when the parent is not a
        // View. For example, a 1920 px parent slides from 1920 to 0.
        val distance = ((view.parent as? View)?.height ?: view.resources.displayMetrics.heightPixels).toFloat()
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, distance, 0f).apply {
            duration = DURATION
            startDelay = delay.toLong()
            listener?.let { addListener(it) }
            start()
        }
    }
}
