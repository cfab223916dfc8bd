package com.bralevo.unified.recycler

import android.view.ViewGroup

/**
 * A part of a sectioned list: it makes and binds the holders of its own items, and tells its
 * observer (the adapter) when its items change.
 */
interface Section<VH : BaseViewHolder> {

    var isSticky: Boolean

    val itemCount: Int

    /**
     * parent is where the view will be added. The sticky header passes its own container here.
     */
    fun createViewHolder(parent: ViewGroup): VH

    /**
     * position is the item's position inside this section.
     */
    fun bindViewHolder(holder: VH, position: Int)

    /**
     * Each registered observer gets onDataSetChanged when this section's items change.
     */
    fun registerObserver(observer: Observer)

    fun unRegisterObserver(observer: Observer)

    /**
     * Grid spans an item takes; 0 leaves the choice to the span size lookup.
     */
    fun spanSize(): Int

    /**
     * True when each item takes a whole row.
     */
    fun singleLine(): Boolean

    interface Observer {
        fun onDataSetChanged()
    }
}
