/*
 * Maps each category to a button without its icon and puts them all into one sideways-scrolling
 * createHorizontalRow strip. CategoriesRowSection wraps the strip in its styled container, and
 * tapping a button reports its category to listener.
 */
package com.bralevo.unified.main.categories.badges.horizontal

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
 * The categories as text badges in one row that scrolls sideways.
 */
class CategoriesSectionBadgesHorizontal(
        context: Context,
        private val categories: List<Category>,
        style: Style,
        private val listener: OnCategoryClickListener
) : CategoriesRowSection(context, style) {

    /**
     * The constructor's style styles both the container and every button, since it is passed to
     * the superclass and read back here as style.
     */
    override fun createContent(parent: ViewGroup): View =
        createHorizontalRow(parent, categories.map { createCategoryView(parent, it, style, listener, withIcon = false) })
}
