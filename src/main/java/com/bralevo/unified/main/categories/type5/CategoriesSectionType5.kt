/*
 * Turns each category into a button with createCategoryView and passes them all to
 * createHorizontalRow, giving one row that scrolls sideways.
 */
package com.bralevo.unified.main.categories.type5

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.main.OnCategoryClickListener
import com.bralevo.unified.main.categories.CategoriesRowSection
import com.bralevo.unified.main.categories.createCategoryView
import com.bralevo.unified.main.categories.createHorizontalRow

/**
 * The categories as one row of icon buttons that scrolls sideways.
 */
class CategoriesSectionType5(
        context: Context,
        private val categories: List<Category>,
        private val listener: OnCategoryClickListener,
        style: Style?
) : CategoriesRowSection(context, style) {

    /**
     * Unlike the table section, no column count or cell width is set here, and an empty category
     * list makes an empty row.
     */
    override fun createContent(parent: ViewGroup): View =
        createHorizontalRow(parent, categories.map { createCategoryView(parent, it, style, listener) })
}
