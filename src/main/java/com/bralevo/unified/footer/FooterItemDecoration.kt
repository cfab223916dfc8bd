package com.bralevo.unified.footer

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

/**
 * Keeps the footer reachable under a scrolling app bar: without a footer coordinator the footer
 * gets room for the app bar's height below it; with one, the coordinator moves the footer itself.
 */
class FooterItemDecoration(private val appBar: AppBarLayout, private val withCoordinator: Boolean = false) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (view is FooterBarLayout && !withCoordinator) {
            // Only the footer row gets this room. E.g. a 56 px app bar leaves 56 px below the
            // footer.
            outRect.bottom = appBar.height
        }
    }
}
