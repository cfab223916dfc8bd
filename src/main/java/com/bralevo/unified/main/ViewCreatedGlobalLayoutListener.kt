package com.bralevo.unified.main

import android.view.View
import android.view.ViewTreeObserver
import com.bralevo.unified.main.gamelist.filters.FilterDialog
import com.bralevo.unified.main.gamelist.filters.SortingDialog

/**
 * Once the recreated main screen is laid out, a filters dialog that survived the recreation shows
 * the current choice again.
 */
class ViewCreatedGlobalLayoutListener(
        private val fragment: MainScreenFragment,
        private val view: View,
        private val sortingDialog: SortingDialog?,
        private val filterDialog: FilterDialog?
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed on the first call, so the refresh runs once for this view.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // The fragment may already be removed by the time layout happens, and then nothing is
        // refreshed.
        if (fragment.isAdded) {
            filterDialog?.refresh()
        }
    }
}
