/*
 * Builds a sideways-scrolling row of category record views, each sized to an equal share of the
 * screen width. The click listener is handed to each view when createContent runs, so set it
 * first; a listener set later never reaches views already built.
 */
package com.bralevo.unified.main.categories.gameicons.horizontalscroll

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.main.OnCategoryClickListener
import com.bralevo.unified.main.categories.CategoriesRowSection
import com.bralevo.unified.main.categories.createCategoryRecordView
import com.bralevo.unified.main.categories.createHorizontalRow
import com.bralevo.unified.main.categories.gameicons.CategoryRecord

/**
 * Categories with their games' icons in one row that scrolls sideways, columns of them in view.
 */
class CategoriesSectionHorizontalScroll(
        context: Context,
        private val records: List<CategoryRecord>,
        private val columns: Int,
        style: Style,
        private val isLoggedIn: Boolean
) : CategoriesRowSection(context, style) {

    private var listener: OnCategoryClickListener? = null

    fun setCategoryClickListener(listener: OnCategoryClickListener) {
        this.listener = listener
    }

    override fun createContent(parent: ViewGroup): View {
        // Cell width is the screen width divided by columns, with columns below 1 treated as 1.
        // For example, 1080 px and 3 columns give 360 px cells, and 0 columns gives one full-width
        // cell.
        val width = parent.resources.displayMetrics.widthPixels / maxOf(columns, 1)
        return createHorizontalRow(parent, records.map {
            createCategoryRecordView(parent, it, style, listener, isLoggedIn).apply {
                layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        })
    }
}
