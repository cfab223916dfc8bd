/*
 * On a click, reports the press to the presenter if one exists, then shows a FilterDialog for the
 * section's styleId. The dialog goes in the fragment's child fragment manager under FILTERS_TAG.
 */
package com.bralevo.unified.main

import android.view.View
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.unified.main.gamelist.filters.FilterDialog

/**
 * Opens the filters of the filters bar's section.
 */
class FiltersClickListener(
        private val rootView: View,
        private val fragment: MainScreenFragment,
        private val section: Section
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.presenter?.filterButtonClicked()
        FilterDialog.newInstance(section.styleId).show(fragment.childFragmentManager, fragment.FILTERS_TAG)
    }
}
