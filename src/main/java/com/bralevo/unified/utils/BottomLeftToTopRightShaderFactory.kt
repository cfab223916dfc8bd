/*
 * Gives a ShapeDrawable a linear gradient that is rebuilt at each resize to fit the new bounds.
 */
package com.bralevo.unified.utils

import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

class BottomLeftToTopRightShaderFactory(
    private val colors: IntArray?,
    private val positions: FloatArray?
) :
    ShapeDrawable.ShaderFactory() {

    override fun resize(width: Int, height: Int): Shader? {
        // The gradient runs from the bottom-left corner (0, height) to the top-right corner
        // (width, 0).
        return StyleHelper.getLinearGradient(0, height, width, 0, colors, positions)
    }
}
