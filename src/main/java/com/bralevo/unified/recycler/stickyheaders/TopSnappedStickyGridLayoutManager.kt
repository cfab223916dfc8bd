/*
 * Keeps a copy of the current sticky section pinned in a container outside the list while the grid
 * scrolls. After every layout pass and every vertical scroll, updateStickyHeader walks back from
 * the first visible position to the nearest sticky section start. If that item's top has gone
 * above the list, its section makes and binds a new holder into the container and the original
 * view is set invisible. unpin undoes both, and detaching from the window unpins and drops the
 * list and container.
 */
package com.bralevo.unified.recycler.stickyheaders

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.recycler.BaseViewHolder
import com.bralevo.unified.recycler.Section
import com.bralevo.unified.recycler.SectionableRecyclerAdapter
import com.bralevo.unified.recycler.stickyheaders.exposed.StickyHeaderHandler

/**
 * A grid that pins the last sticky item scrolled past the top: a copy of it is shown in the
 * screen's sticky_header_container, snapped to the top of the list, and the original is hidden
 * while the copy shows.
 */
class TopSnappedStickyGridLayoutManager(
        context: Context,
        spanCount: Int,
        private val headerHandler: StickyHeaderHandler
) : GridLayoutManager(context, spanCount) {

    private var recyclerView: RecyclerView? = null
    private var container: ViewGroup? = null
    private var elevateHeaders = false
    /**
     * Adapter position whose copy is in the container, or NO_POSITION; a new copy is made only
     * when this changes.
     */
    private var pinnedPosition = RecyclerView.NO_POSITION
    /**
     * The list's own view of the pinned item while it is set invisible, so it can be shown again
     * later.
     */
    private var hiddenView: android.view.View? = null

    fun elevateHeaders(elevate: Boolean) {
        elevateHeaders = elevate
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        // Looked up in the whole window; when no such view exists, updateStickyHeader returns at
        // once.
        container = view.rootView.findViewById(R.id.sticky_header_container)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        unpin()
        recyclerView = null
        container = null
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        updateStickyHeader()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        updateStickyHeader()
        return scrolled
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateStickyHeader() {
        val adapter = headerHandler as? SectionableRecyclerAdapter ?: return
        val container = container ?: return
        val first = findFirstVisibleItemPosition()
        var sticky = RecyclerView.NO_POSITION
        if (first != RecyclerView.NO_POSITION && first < adapter.itemCount) {
            // Example: first visible is 7 and 3 and 5 are sticky section starts; the search checks
            // 7, 6, 5 and picks 5.
            sticky = (first downTo 0).firstOrNull { adapter.isStickyItem(it) && adapter.isSectionBegin(it) } ?: RecyclerView.NO_POSITION
        }
        // Pinned only once the item's top has left the list.
        val stickyView = if (sticky != RecyclerView.NO_POSITION) findViewByPosition(sticky) else null
        // A null stickyView means the item is no longer laid out, so it has scrolled past the top
        // and stays pinned.
        if (sticky == RecyclerView.NO_POSITION || (stickyView != null && stickyView.top >= 0)) {
            unpin()
            return
        }
        if (sticky != pinnedPosition) {
            unpin()
            val section = adapter.getViewType(sticky) as Section<BaseViewHolder>
            val holder = section.createViewHolder(container)
            section.bindViewHolder(holder, 0)
            if (elevateHeaders) {
                holder.itemView.elevation = AndroidUtils.dpToPixels(container.context, 4).toFloat()
            }
            container.addView(holder.itemView)
            pinnedPosition = sticky
        }
        // Shows the view hidden for an earlier pin again when the list now holds a different view,
        // or none, for it.
        if (hiddenView !== stickyView) {
            hiddenView?.visibility = android.view.View.VISIBLE
        }
        stickyView?.visibility = android.view.View.INVISIBLE
        hiddenView = stickyView
    }

    private fun unpin() {
        if (pinnedPosition != RecyclerView.NO_POSITION) {
            findViewByPosition(pinnedPosition)?.visibility = android.view.View.VISIBLE
            hiddenView?.visibility = android.view.View.VISIBLE
            hiddenView = null
            pinnedPosition = RecyclerView.NO_POSITION
        }
        // Runs even when nothing was pinned, so the container is empty whenever no copy should
        // show.
        container?.removeAllViews()
    }
}
