package com.bralevo.unified.recycler

import android.view.View

/**
 * Shows again an item the sticky header hid while its copy was pinned above the list.
 */
class InvisibleItemLayouter : ItemLayouter<BaseViewHolder> {
    override fun layoutItem(section: Section<*>, itemView: View, position: Int, positionInSection: Int) {
        // Only INVISIBLE is undone, so an item set to GONE on purpose stays hidden.
        if (itemView.visibility == View.INVISIBLE) {
            itemView.visibility = View.VISIBLE
        }
    }
}
