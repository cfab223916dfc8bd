package com.bralevo.unified.utils

import android.animation.Animator

/**
 * An animator listener whose callbacks do nothing unless overridden.
 */
open class AnimatorListener : Animator.AnimatorListener {
    /**
     * Extend this and override only the callbacks that are needed, for example onAnimationEnd.
     */
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
