/*
 * On a click, reports the press to the presenter if one exists, then shows a new SortingDialog in
 * the fragment's child fragment manager under SORT_TAG.
 */
package com.bralevo.unified.main

import android.view.View
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.unified.main.gamelist.filters.SortingDialog

/**
 * Opens the sorting of the filters bar's games.
 */
class SortClickListener(
        private val rootView: View,
        private val fragment: MainScreenFragment,
        private val section: Section
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.presenter?.sortButtonClicked()
        SortingDialog().show(fragment.childFragmentManager, fragment.SORT_TAG)
    }
}
