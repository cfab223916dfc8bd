/*
 * Subclasses supply only createContent. createViewHolder wraps that content in a full-width,
 * wrap-height FrameLayout that carries the section's style, and the holder needs nothing else.
 */
package com.bralevo.unified.main.categories

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.recycler.BaseViewHolder
import com.bralevo.unified.recycler.SingleRowSection
import com.bralevo.unified.utils.StyleHelper

/**
 * A row of category buttons built by createContent, on the section's style.
 */
abstract class CategoriesRowSection(context: Context, protected val style: Style?) :
    SingleRowSection<CategoriesRowSection.ViewHolder>(context) {

    protected abstract fun createContent(parent: ViewGroup): View

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val container = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The container is styled before the content is added. A null style is handed to
        // StyleHelper as it is.
        StyleHelper.applyViewStyle(container, style)
        // createContent gets the container as its parent, so it can use the container's context
        // and layout params; adding the returned view is done here.
        container.addView(createContent(container))
        return ViewHolder(container)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
