package com.bralevo.unified.recycler

import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a row that scrolls on its own (a horizontal list); its scroll position is the state
 * kept for the section.
 */
abstract class NestedRecyclerViewHolder(itemView: View) : BaseViewHolder(itemView) {

    abstract val nestedRecyclerView: RecyclerView

    /**
     * Null when the nested list has no layout manager yet, and then nothing is kept for the
     * section.
     */
    override fun onSaveInstanceState(): Parcelable? = nestedRecyclerView.layoutManager?.onSaveInstanceState()

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A null state leaves the nested list at its current scroll position.
        if (state != null) {
            nestedRecyclerView.layoutManager?.onRestoreInstanceState(state)
        }
    }
}
