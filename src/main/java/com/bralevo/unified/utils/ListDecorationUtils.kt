package com.bralevo.unified.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object ListDecorationUtils {

    /**
     * Spaces the list's items by size pixels along the orientation; with startOffset the first
     * item is spaced from the list's start too.
     */
    fun addDividers(recyclerView: RecyclerView, size: Int, orientation: Int, startOffset: Boolean) {
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // A view being removed has no adapter position (-1), so it is spaced like any
                // later item.
                val first = parent.getChildAdapterPosition(view) == 0
                val offset = if (first && !startOffset) 0 else size
                // Only left or top is set: size 8 over three items gives 0, 8, 8 without
                // startOffset.
                if (orientation == RecyclerView.HORIZONTAL) outRect.left = offset else outRect.top = offset
            }
        })
    }
}
