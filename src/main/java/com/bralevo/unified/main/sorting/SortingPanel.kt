/*
 * A horizontal bar of two text buttons with localized labels, filtersView and sortView, that split
 * the width equally. The class only builds and styles them; callers attach clicks through the
 * public views and call applyStyles to style the bar.
 */
package com.bralevo.unified.main.sorting

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.StyleHelper

/**
 * The filters bar over the games list: one button opens the filters, the other the sorting.
 */
class SortingPanel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val filtersView: TextView = createButton(I18N["LOBBY_FILTERS_BUTTON"])
    val sortView: TextView = createButton(I18N["LOBBY_SORTING_BUTTON"])

    init {
        orientation = HORIZONTAL
        // Zero width with weight 1 on each view gives the two buttons half the bar apiece.
        addView(filtersView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(sortView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }

    private fun createButton(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
    }

    /**
     * Each button keeps its default look unless its own content style is present.
     */
    fun applyStyles(style: Style) {
        StyleHelper.applyViewStyle(this, style)
        style.getContentStyle(FILTERS_BUTTON)?.let { StyleHelper.applyButtonStyle(filtersView, it) }
        style.getContentStyle(SORT_BUTTON)?.let { StyleHelper.applyButtonStyle(sortView, it) }
    }

    companion object {
        private const val FILTERS_BUTTON = "button:filters"
        private const val SORT_BUTTON = "button:sorting"
    }
}
