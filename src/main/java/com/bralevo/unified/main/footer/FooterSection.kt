/*
 * Wraps a FooterBarLayout as a single-row list section. The view is built once per holder with the
 * top padding, and each bind asks isAllowed again, so the footer's visibility follows the config
 * whenever the row is rebound.
 */
package com.bralevo.unified.main.footer

import android.content.Context
import android.view.ViewGroup
import com.bralevo.unified.footer.FooterBarLayout
import com.bralevo.unified.recycler.BaseViewHolder
import com.bralevo.unified.recycler.SingleRowSection

/**
 * The footer as the last row of a list; isAllowed tells whether the screen's config shows it.
 */
class FooterSection(context: Context, private val paddingTop: Int = 0, private val isAllowed: () -> Boolean) :
    SingleRowSection<FooterSection.ViewHolder>(context) {

    override fun createViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(FooterBarLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only the top padding is configurable; the other three sides are set to 0.
            setPadding(0, paddingTop, 0, 0)
        })

    inner class ViewHolder(private val footer: FooterBarLayout) : BaseViewHolder(footer) {
        override fun bind(position: Int) {
            // Called on every bind, so isAllowed must be cheap and give the current answer.
            footer.setVisibleOnCurrentScreen(isAllowed())
        }
    }
}
