/*
 * Clips the image to a rounded rectangle of the view's full size when a positive radius is set;
 * setRadius redraws the view.
 */
package com.bralevo.unified.dialogs.toaster

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The toaster's image, drawn with rounded corners of the container's radius.
 */
class ToasterImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    /**
     * Reused on every draw and reset first, so one draw's outline doesn't carry into the next.
     */
    private val clipPath = Path()
    private var radius = 0f

    fun setRadius(radius: Int) {
        this.radius = radius.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A radius of 0 or less draws the image without clipping.
        if (radius > 0) {
            clipPath.reset()
            clipPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
            canvas.clipPath(clipPath)
        }
        super.onDraw(canvas)
    }
}
