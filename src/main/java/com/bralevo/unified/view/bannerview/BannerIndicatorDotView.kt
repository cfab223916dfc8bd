/*
 * Draws one indicator dot. Its background swaps between two drawables whenever the selection or
 * either drawable changes.
 */
package com.bralevo.unified.view.bannerview

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * One dot of the banner indicator, drawn with its selected or base drawable.
 */
class BannerIndicatorDotView(context: Context) : View(context) {

    /**
     * The defaults are a half-transparent white circle and an opaque white circle, used until the
     * setters replace them.
     */
    private var baseDrawable: Drawable = oval(0x80FFFFFF.toInt())
    private var selectedDrawable: Drawable = oval(0xFFFFFFFF.toInt())

    init {
        background = baseDrawable
    }

    fun setBaseDrawable(drawable: Drawable) {
        baseDrawable = drawable
        updateBackground()
    }

    fun setSelectedDrawable(drawable: Drawable) {
        selectedDrawable = drawable
        updateBackground()
    }

    override fun setSelected(selected: Boolean) {
        // super runs first, so updateBackground reads the new isSelected value.
        super.setSelected(selected)
        updateBackground()
    }

    private fun updateBackground() {
        background = if (isSelected) selectedDrawable else baseDrawable
    }

    private fun oval(color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }
}
