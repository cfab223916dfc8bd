/*
 * Draws a horizontal bar split into consecutive coloured sections. Each section's width is its
 * share of a total, grown by its own interpolator as openPosition moves. Callers feed setTotal,
 * setSections and setColors, and may also call setInterpolator, setCornerRadius and
 * setBackgroundColor; onDraw reads all of them on every pass. A one-shot layout listener builds
 * the rounded clip path from the first measured size, so the corner radius has to be set before
 * that layout. Only openPosition and setSections trigger a redraw; the other setters wait for the
 * next invalidation.
 */
package com.bralevo.unified.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

import com.bralevo.unified.commons.AndroidUtils

class MultipleProgressView : View {
    private var sections: LongArray = LongArray(0)
    private var total: Long = 0
    /**
     * Keyed by section index; entries survive later setSections calls, so a custom interpolator
     * keeps its place whether it was set before or after the sections.
     */
    private val interpolators = SparseArray<Interpolator>()

    private val paint = Paint()
    private var colors: IntArray? = null
    private var backgroundColor: Int = 0
    var openPosition: Float = 0.toFloat()
    set(value) {
        field = value
        invalidate()
    }

    private var cornerRadius: Int = 0
    var alphaCustom = 1f


    internal var path = Path()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // Builds the rounded clip path once the view has its final size
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Removed first so the path is added only once; later size changes do not rebuild
                // it.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                val w = width
                val h = height
                path.addRoundRect(
                    RectF(0f, 0f, w.toFloat(), h.toFloat()),
                    AndroidUtils.dpToPixels(context, cornerRadius).toFloat(),
                    AndroidUtils.dpToPixels(context, cornerRadius).toFloat(),
                    Path.Direction.CW
                )
            }
        })
    }

    fun setTotal(total: Long) {
        this.total = total
    }

    fun setSections(vararg sections: Long) {
        this.sections = sections
        for (i in sections.indices) {
            // Only fills gaps, so an interpolator already registered for an index is kept.
            if (interpolators.get(i) == null) {
                interpolators.put(i, DEFAULT_INTERPOLATOR)
            }
        }

        invalidate()
    }

    fun setColors(vararg colors: Int) {
        this.colors = colors
    }

    fun setInterpolator(section: Int, interpolator: Interpolator) {
        interpolators.put(section, interpolator)
    }

    /**
     * Stored for onDraw and not passed on to View, so the view's own background drawable is left
     * untouched.
     */
    override fun setBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
    }

    override fun onDraw(canvas: Canvas) {
        paint.isAntiAlias = true

        canvas.clipPath(path)
        super.onDraw(canvas)

        paint.color = backgroundColor
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        var start = 0f
        for (i in sections.indices) {
            val section = sections[i]
            // colors must hold at least as many entries as sections.
            val color = colors!![i]
            val weight = section.toFloat() / total.toFloat()
            val width = weight * width
            // Example: total 100, section 25 and a 400 px wide view give 100 px; the default
            // interpolator maps an openPosition of 0.5 to 0.5, so 50 px is drawn.
            val totalTransitionWidth = interpolators.get(i).getInterpolation(openPosition) * width
            val widthOfCurrentTransition = totalTransitionWidth

            paint.color = color

            // Setting color also resets alpha, so the custom alpha is reapplied for each section;
            // the background above keeps its colour's own alpha.
            paint.alpha = (alphaCustom * 255).toInt()
            canvas.drawRect(start, 0f, start + widthOfCurrentTransition, height.toFloat(), paint)

            // Sections are laid end to end, so a partly open section shifts every later one to the
            // left.
            start += widthOfCurrentTransition

        }
    }

    fun setCornerRadius(cornerRadius: Int) {
        this.cornerRadius = cornerRadius
    }

    companion object {
        private val DEFAULT_INTERPOLATOR = AccelerateDecelerateInterpolator()
    }

}
