/*
 * Gives a ShapeDrawable a linear gradient that is rebuilt at each resize to fit the new bounds.
 */
package com.bralevo.unified.utils

import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

class BottomRightToTopLeftShaderFactory(
    private val colors: IntArray?,
    private val positions: FloatArray?
) :
    ShapeDrawable.ShaderFactory() {

    override fun resize(width: Int, height: Int): Shader? {
        // The gradient runs from the bottom-right corner (width, height) to the top-left origin
        // (0, 0).
        return StyleHelper.getLinearGradient(width, height, 0, 0, colors, positions)
    }
}
