package com.bralevo.unified.recycler

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Single-line sections take the whole row, sections with a span size take that many spans (at
 * most a row), the rest one span per item.
 */
class SectionableSpanSizeLookup(
        private val adapter: SectionableRecyclerAdapter,
        private val layoutManager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // Positions past the adapter's end take one span instead of looking up a section.
        if (position >= adapter.itemCount) return 1
        val section = adapter.getViewType(position)
        val spanSize = section.spanSize()
        return when {
            section.singleLine() -> layoutManager.spanCount
            // Capped at spanCount: with 3 spans, a spanSize of 5 gives 3.
            spanSize > 0 -> minOf(spanSize, layoutManager.spanCount)
            else -> 1
        }
    }
}
