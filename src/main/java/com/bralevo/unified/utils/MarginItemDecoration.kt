/*
 * Gives each RecyclerView item equal spacing on every side, while FooterBarLayout items get
 * offsets that pull outward instead.
 */
package com.bralevo.unified.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.unified.footer.FooterBarLayout

class MarginItemDecoration(private val mColumnSpace: Int, private val mRowSpace: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The indexed set calls Rect.set(left, top, right, bottom). For example, column space 8
        // and row space 4 give 8, 4, 8, 4, so two neighbouring items end up 16 apart.
        if (view !is FooterBarLayout) {
            outRect[mColumnSpace, mRowSpace, mColumnSpace] = mRowSpace
        } else {
            // Negative horizontal and bottom offsets let the footer extend past the item spacing
            outRect[mColumnSpace * -1, mRowSpace, mColumnSpace * -1] = mRowSpace * -1
        }
    }
}
