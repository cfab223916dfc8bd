/*
 * An ArraySection of CategoryRecord items. Each item gets its own empty, full-width FrameLayout
 * cell, and bindItem fills it with a createCategoryRecordView built for the bound record with this
 * section's style, listener and login state. The span size is set once, at construction.
 */
package com.bralevo.unified.main.categories.gameicons

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.main.OnCategoryClickListener
import com.bralevo.unified.main.categories.createCategoryRecordView
import com.bralevo.unified.recycler.ArraySection
import com.bralevo.unified.recycler.ViewHolderWithData

/**
 * One grid cell per category, each with the icons of its first games; a cell takes spanSize
 * spans.
 */
class CategoriesSectionWithGameIcons(
        context: Context,
        records: MutableList<CategoryRecord>,
        spanSize: Int,
        private val style: Style,
        private val listener: OnCategoryClickListener,
        private val isLoggedIn: Boolean
) : ArraySection<CategoryRecord, CategoriesSectionWithGameIcons.ViewHolder>(context, records) {

    init {
        // Set in init, so every item gets the span size the section was built with.
        setSpanSize(spanSize)
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    inner class ViewHolder(private val cell: FrameLayout) : ViewHolderWithData<CategoryRecord>(cell) {
        override fun bindItem(item: CategoryRecord, position: Int) {
            // Cleared first, so a reused holder shows only the current record's view instead of
            // stacking one view per bind.
            cell.removeAllViews()
            cell.addView(createCategoryRecordView(cell, item, style, listener, isLoggedIn))
        }
    }
}
