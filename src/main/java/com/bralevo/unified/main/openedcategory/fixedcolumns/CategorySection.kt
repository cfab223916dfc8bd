/*
 * A single-item grid section whose only cell holds the category's tile from createCategoryView.
 * The tile and its click listener are built once in createViewHolder, which leaves bindViewHolder
 * nothing to do.
 */
package com.bralevo.unified.main.openedcategory.fixedcolumns

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.main.OnCategoryClickListener
import com.bralevo.unified.main.categories.createCategoryView
import com.bralevo.unified.recycler.AbstractSection
import com.bralevo.unified.recycler.BaseViewHolder

/**
 * The category's own tile, in a grid cell beside its games.
 */
class CategorySection(
        context: Context,
        private val category: Category,
        private val tileStyle: Style,
        private val listener: OnCategoryClickListener
) : AbstractSection<CategorySection.ViewHolder>(context) {

    override val itemCount: Int
        get() = 1

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val cell = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // tileStyle is not passed directly. It is wrapped in a new Style as the content style
        // named CATEGORY_TILE, and that wrapper is what createCategoryView receives.
        cell.addView(createCategoryView(cell, category, Style().apply { addContentStyle(CATEGORY_TILE, tileStyle) }, listener))
        return ViewHolder(cell)
    }

    /**
     * Empty because the cell never changes after it is created.
     */
    override fun bindViewHolder(holder: ViewHolder, position: Int) {}

    class ViewHolder(itemView: View) : BaseViewHolder(itemView)

    companion object {
        private const val CATEGORY_TILE = "tile_category:category_tile"
    }
}
