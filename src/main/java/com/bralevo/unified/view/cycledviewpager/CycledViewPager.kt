/*
 * The pager's adapter reports COPIES times the real page count and maps each position back to a
 * real page with a remainder. Page views come from the PageAdapter, which creates them and is told
 * when they are destroyed. notifyPagesChanged rebuilds every page and returns to the start
 * position. Touch handling can be switched off, and lifting a finger tells the interaction
 * listener.
 */
package com.bralevo.unified.view.cycledviewpager

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A pager that goes round: after the last page comes the first again, both ways. The pager runs
 * over many copies of the pages and starts in the middle of them.
 */
class CycledViewPager(context: Context, private val pageAdapter: PageAdapter) : ViewPager(context) {

    interface UserInteractionListener {
        fun onUserInteraction()
    }

    var userInteractionListener: UserInteractionListener? = null
    private var untouchable = false

    val pagesCount: Int
        get() = pageAdapter.count

    init {
        adapter = CycledAdapter()
        // This must run after the adapter is set, because ViewPager ignores a current item while
        // it has no adapter.
        currentItem = startPosition()
    }

    fun setUntouchable(untouchable: Boolean) {
        this.untouchable = untouchable
    }

    /**
     * Tells the pager the pages changed; it shows the first page again.
     */
    fun notifyPagesChanged() {
        adapter?.notifyDataSetChanged()
        currentItem = startPosition()
    }

    /**
     * With 3 pages this is 3 * 500 = 1500, the first page of the middle copy, leaving 1500
     * positions to swipe back through. With 0 or 1 page it is 0.
     */
    private fun startPosition(): Int = if (pagesCount > 1) pagesCount * (COPIES / 2) else 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // While untouchable, touches are neither handled here nor intercepted from the pages
        // below.
        if (untouchable) return false
        // Only a lifted finger counts as an interaction, so a whole gesture reports once.
        if (ev.action == MotionEvent.ACTION_UP) userInteractionListener?.onUserInteraction()
        return super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !untouchable && super.onInterceptTouchEvent(ev)

    private inner class CycledAdapter : PagerAdapter() {

        // A single page, or none, is not repeated and so cannot be swiped round.
        override fun getCount(): Int = if (pagesCount > 1) pagesCount * COPIES else pagesCount

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The remainder picks the real page; for example, position 1501 with 3 pages is page
            // 1.
            val view = pageAdapter.createView(container, position % pagesCount)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
            pageAdapter.destroyView(obj)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        // Reporting every item as gone makes notifyDataSetChanged rebuild all pages instead of
        // keeping stale views.
        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }

    companion object {
        private const val COPIES = 1000
    }
}
