/*
 * Shows a horizontal, vertically centred row of indicator dots. Setting bannersCount rebuilds
 * every dot and applies the stored dot style when there is one. applyStyle stores a style and
 * rebuilds the dots through that same setter, and setSelected marks a single dot.
 */
package com.bralevo.unified.view.bannerview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.utils.StyleHelper

/**
 * A dot per banner, the shown banner's dot selected.
 */
class IndicatorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var dotStyle: Style? = null

    /**
     * Every assignment, even of the same number, removes all dots and adds value new ones, each 8
     * by 8 dp with 3 dp on either side. A count of 0 leaves the row empty.
     */
    var bannersCount: Int = 0
        set(value) {
            field = value
            removeAllViews()
            val size = AndroidUtils.dpToPixels(context, 8)
            val margin = AndroidUtils.dpToPixels(context, 3)
            repeat(value) {
                val dot = BannerIndicatorDotView(context)
                dotStyle?.let { StyleHelper.applyIndicatorCircleStyle(dot, it) }
                addView(dot, LayoutParams(size, size).apply { setMargins(margin, 0, margin, 0) })
            }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun applyStyle(style: Style?) {
        dotStyle = style
        // Reassigning the count runs its setter, so the existing dots are rebuilt with the new
        // style.
        bannersCount = bannersCount
    }

    /**
     * Selects the dot at position and clears all others. A position outside 0 until childCount
     * clears every dot.
     */
    fun setSelected(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == position
        }
    }
}
