package com.bralevo.unified.recycler

import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a section's item. The state it saves (for example a nested list's scroll position)
 * is given back to the next holder bound for the same section.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * position is the item's position inside its section, as SingleRowSection passes it on.
     */
    open fun bind(position: Int) {}

    /**
     * Returning null keeps no state for the section.
     */
    open fun onSaveInstanceState(): Parcelable? = null

    open fun onRestoreInstanceState(state: Parcelable?) {}

    open fun onViewAttachedToWindow() {}

    open fun onViewDetachedFromWindow() {}
}
