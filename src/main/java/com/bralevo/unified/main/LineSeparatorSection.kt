/*
 * A single-row recycler section that shows one separator line. Styling is applied once, when the
 * view holder is created, so binding has nothing to do for any position.
 */
package com.bralevo.unified.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.recycler.BaseViewHolder
import com.bralevo.unified.recycler.SingleRowSection
import com.bralevo.unified.utils.StyleHelper

class LineSeparatorSection(context: Context, private val style: Style)
    : SingleRowSection<LineSeparatorSection.ViewHolder>(context) {

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        // The view is inflated with the parent for layout params, but it is not attached, because
        // the recycler attaches rows itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_line_separator, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {

        internal val separator: View = itemView.findViewById<View>(R.id.separator)

        init {
            // The row style is applied to the whole item view first. Then the optional
            // "separator:separator_image" content style is applied to the inner separator view. If
            // that style is absent, the separator keeps its look from the layout.
            StyleHelper.applyViewStyle(itemView, style)

            val contentStyle = style.getContentStyle("separator:separator_image")
            if (contentStyle != null) {
                StyleHelper.applyViewStyle(separator, contentStyle)
            }
        }

        override fun bind(position: Int) {
            // nothing to bind here
        }
    }
}
