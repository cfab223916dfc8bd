package com.bralevo.unified.view.cycledviewpager

import android.view.View
import android.view.ViewGroup

/**
 * The pages of a cycled pager.
 */
abstract class PageAdapter {

    abstract val count: Int

    /**
     * position is always from 0 to count - 1, even when the pager shows many copies.
     */
    abstract fun createView(parent: ViewGroup, position: Int): View

    /**
     * Called after the view has left its parent. Does nothing by default.
     */
    open fun destroyView(view: View) {}
}
