package com.bralevo.unified.recycler.sticky

import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter some of whose items stay pinned at the top of the list while the items after them
 * scroll; the pinned copy and the list share each section's saved state.
 */
abstract class StickyAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * True for items that may be pinned at the top of the list.
     */
    abstract fun isStickyItem(position: Int): Boolean

    /**
     * sectionViewType keys the state, so the pinned copy and the list item find the same state.
     */
    abstract fun getSectionState(sectionViewType: Int): Parcelable

    abstract fun putSectionState(sectionViewType: Int, sectionState: Parcelable?)
}
