/*
 * Each factory keeps the colour stops and builds a new linear gradient in resize from the
 * drawable's current width and height, so the gradient follows the shape's size.
 * StyleHelper.getLinearGradient builds the shader itself. Horizontal and vertical lines run
 * through the middle of the other axis, and diagonal lines run corner to corner.
 */
package com.bralevo.unified.utils

import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

// Gradient directions the named factories (TopToBottom, BottomLeftToTopRight,
// BottomRightToTopLeft) don't cover; the points are given in LinearGradient's (x0, y0, x1, y1)
// order.

/**
 * Top to bottom, the default direction of a gradient without an orientation.
 */
class ShaderFactoryDefault(private val colors: IntArray?, private val positions: FloatArray?) : ShapeDrawable.ShaderFactory() {
    /**
     * The halves use integer division; for a width of 101 the line runs at x 50.
     */
    override fun resize(width: Int, height: Int): Shader? =
        StyleHelper.getLinearGradient(width / 2, 0, width / 2, height, colors, positions)
}

/**
 * This is the default line reversed: from the bottom centre up to the top centre.
 */
class ShaderFactoryBottomTop(private val colors: IntArray?, private val positions: FloatArray?) : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader? =
        StyleHelper.getLinearGradient(width / 2, height, width / 2, 0, colors, positions)
}

/**
 * Runs along the vertical middle, from the left edge to the right edge.
 */
class ShaderFactoryLeftRight(private val colors: IntArray?, private val positions: FloatArray?) : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader? =
        StyleHelper.getLinearGradient(0, height / 2, width, height / 2, colors, positions)
}

/**
 * Runs along the vertical middle, from the right edge to the left edge.
 */
class ShaderFactoryRightLeft(private val colors: IntArray?, private val positions: FloatArray?) : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader? =
        StyleHelper.getLinearGradient(width, height / 2, 0, height / 2, colors, positions)
}

/**
 * Runs from the top-left corner (0, 0) to the bottom-right corner (width, height).
 */
class ShaderFactoryTlBr(private val colors: IntArray?, private val positions: FloatArray?) : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader? =
        StyleHelper.getLinearGradient(0, 0, width, height, colors, positions)
}

/**
 * Runs from the top-right corner (width, 0) to the bottom-left corner (0, height).
 */
class ShaderFactoryTrBl(private val colors: IntArray?, private val positions: FloatArray?) : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader? =
        StyleHelper.getLinearGradient(width, 0, 0, height, colors, positions)
}
