package com.bralevo.unified.recycler

import android.view.View

/**
 * Adjusts an item's view after its section has bound it; VH is the holder type it knows.
 */
interface ItemLayouter<VH : BaseViewHolder> {
    /**
     * Views are reused between items, so any state set here carries over unless it is reset.
     */
    fun layoutItem(section: Section<*>, itemView: View, position: Int, positionInSection: Int)
}
