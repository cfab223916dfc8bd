package com.bralevo.unified.recycler

import android.view.View

/**
 * Holder of an [ArraySection] item: bound with the item itself.
 */
abstract class ViewHolderWithData<T>(itemView: View) : BaseViewHolder(itemView) {

    /**
     * item is the section's element at this position.
     */
    abstract fun bindItem(item: T, position: Int)
}
