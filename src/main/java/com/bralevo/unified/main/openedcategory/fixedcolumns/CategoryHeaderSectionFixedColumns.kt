/*
 * Reuses the horizontal opened-category layout as a title-only row. The nested games list is
 * hidden, and the title and more button are styled once in the holder's init. Each bind sets the
 * localized texts, the button visibility and a click that passes the category to the listener.
 */
package com.bralevo.unified.main.openedcategory.fixedcolumns

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.main.OnCategoryClickListener
import com.bralevo.unified.recycler.BaseViewHolder
import com.bralevo.unified.recycler.SingleRowSection
import com.bralevo.unified.utils.StyleHelper

/**
 * The title row of a fixed-columns category: the category's title and a "more" button that opens
 * the category.
 */
class CategoryHeaderSectionFixedColumns(
        context: Context,
        private val category: Category,
        private val listener: OnCategoryClickListener,
        private val style: Style
) : SingleRowSection<CategoryHeaderSectionFixedColumns.ViewHolder>(context) {

    /**
     * Read at each bind, so a change shows only after the row is bound again. Set View.GONE or
     * View.INVISIBLE to hide the button.
     */
    var moreButtonVisibility: Int = View.VISIBLE

    override fun createViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_openedcategory_section_horizontal, parent, false))

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.text)
        private val more: Button = itemView.findViewById(R.id.more)

        init {
            // The layout contains a games list that this row never fills, so it is taken out of
            // the layout with GONE.
            itemView.findViewById<View>(R.id.games_list).visibility = View.GONE
            // A label:title content style takes precedence; only without it does the style's plain
            // text colour apply. With neither, the title keeps the layout's look.
            style.getContentStyle("label:title")?.let { StyleHelper.applyLabelStyle(title, it) }
                ?: style.getTextColor()?.let { title.setTextColor(StyleHelper.parseColor(it)) }
            style.getContentStyle("button:more")?.let { StyleHelper.applyButtonStyle(more, it) }
        }

        override fun bind(position: Int) {
            title.text = I18N[category.id]
            more.text = I18N["LOBBY_CATEGORY_BUTTON_MORE"]
            // Applied on every bind, so a recycled holder also picks up the current value.
            more.visibility = moreButtonVisibility
            more.setOnClickListener { listener.onCategoryClicked(category) }
        }
    }
}
