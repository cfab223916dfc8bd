/*
 * Builds a cycled pager over the given pages with its interaction listener already set.
 */
package com.bralevo.unified.view.cycledviewpager

import android.content.Context

class CycledViewPagerFactory {

    fun viewPager(context: Context, adapter: PageAdapter, userInteractionListener: CycledViewPager.UserInteractionListener): CycledViewPager =
        CycledViewPager(context, adapter).apply { this.userInteractionListener = userInteractionListener }
}
