/*
 * Lays the categories out as a table of category buttons through createTable, each button built by
 * createCategoryView with the section's style and listener.
 */
package com.bralevo.unified.main.categories.table

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.main.OnCategoryClickListener
import com.bralevo.unified.main.categories.CategoriesRowSection
import com.bralevo.unified.main.categories.createCategoryView
import com.bralevo.unified.main.categories.createTable

/**
 * The categories as a table of equal buttons, up to four a row.
 */
class CategoriesTableSection(
        context: Context,
        private val categories: List<Category>,
        private val listener: OnCategoryClickListener,
        style: Style?
) : CategoriesRowSection(context, style) {

    /**
     * The column count is the category count capped at COLUMNS and floored at 1: 2 categories give
     * 2 columns, 9 give 4, and an empty list still asks for 1.
     */
    override fun createContent(parent: ViewGroup): View =
        createTable(parent, categories.map { createCategoryView(parent, it, style, listener) }, minOf(COLUMNS, maxOf(categories.size, 1)))

    companion object {
        private const val COLUMNS = 4
    }
}
