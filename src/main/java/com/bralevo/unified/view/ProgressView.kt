/*
 * Percentage view that clamps its value and, when not indeterminate, draws the number and a
 * percent sign around the centre using inherited paints.
 */
package com.bralevo.unified.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet

class ProgressView : AbstractProgressView {
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)


    override var progress = 0
        set(value) {
            // Out-of-range values are clamped, so 120 becomes 100 and -5 becomes 0, and the view
            // then redraws.
            field = when {
                value < 0 -> 0
                value > 100 -> 100
                else -> value
            }
            invalidate()
        }

    override fun drawProgress(canvas: Canvas) {
        if (!isIndeterminate) {
            val boundsDigits = Rect()
            val boundsPercent = Rect()
            val progressText = progress.toString()
            //Measure the area occupied by the text
            textPaintDigits.getTextBounds(progressText, 0, progressText.length, boundsDigits)
            textPaintPercent.getTextBounds(" %", 0, 1, boundsPercent)
            //Draw a text in center of the view
            canvas.drawText(progressText, width / 2f, height / 2 + boundsDigits.height() / 2f, textPaintDigits)
            // The percent sign starts half the digit width right of centre, on the plain
            // half-height baseline, so it sits higher than the digits.
            canvas.drawText(" %", width / 2 + boundsDigits.width() / 2f, height / 2f, textPaintPercent)
        }
    }

}
