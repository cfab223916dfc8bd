package com.bralevo.unified.recycler

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * An empty row: the next section starts on a new grid line.
 */
class NewLineSection(context: Context) : SingleRowSection<BaseViewHolder>(context) {

    /**
     * A full-width view of zero height. It takes no space, but as a single-line section it fills
     * the rest of the row.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder =
        object : BaseViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0) }) {}
}
