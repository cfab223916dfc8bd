/*
 * Keeps its own copy of the elements, so later changes to the list passed in don't show. setData
 * swaps the contents and notifies. Each holder is bound with its element and position.
 */
package com.bralevo.unified.recycler

import android.content.Context

/**
 * A section showing one holder per element of a list.
 */
abstract class ArraySection<T, VH : ViewHolderWithData<T>>(
        context: Context,
        data: List<T> = emptyList()
) : AbstractSection<VH>(context) {

    val items: MutableList<T> = ArrayList(data)

    override val itemCount: Int
        get() = items.size

    fun setData(data: List<T>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    override fun bindViewHolder(holder: VH, position: Int) {
        holder.bindItem(getItem(position), position)
    }
}
