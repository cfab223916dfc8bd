package com.bralevo.unified.recycler

import android.content.Context

/**
 * A section of one item that takes a whole row.
 */
abstract class SingleRowSection<VH : BaseViewHolder>(context: Context) : AbstractSection<VH>(context) {

    override val itemCount: Int
        get() = 1

    override fun singleLine(): Boolean = true

    /**
     * With a single item, position is 0 here.
     */
    override fun bindViewHolder(holder: VH, position: Int) {
        holder.bind(position)
    }
}
