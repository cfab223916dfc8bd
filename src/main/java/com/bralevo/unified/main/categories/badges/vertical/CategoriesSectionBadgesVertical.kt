/*
 * Builds one category button per category and stacks them with createTable in a single column,
 * inside the styled container from CategoriesRowSection. Tapping a button reports its category to
 * listener.
 */
package com.bralevo.unified.main.categories.badges.vertical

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
 * The categories as badges, one a line; the small and big variants (styleId) differ in their
 * icons only.
 */
class CategoriesSectionBadgesVertical(
        context: Context,
        private val categories: List<Category>,
        style: Style?,
        private val styleId: String,
        private val listener: OnCategoryClickListener
) : CategoriesRowSection(context, style) {

    /**
     * Icons are dropped only when styleId equals SMALL exactly; any other id, an unknown one
     * included, keeps them.
     */
    override fun createContent(parent: ViewGroup): View =
        createTable(parent, categories.map { createCategoryView(parent, it, style, listener, withIcon = styleId != SMALL) }, 1)

    companion object {
        private const val SMALL = "grid_game:categories_menu_badges_vertical_small"
    }
}
