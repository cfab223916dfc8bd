/*
 * Gives a ShapeDrawable a vertical linear gradient that is rebuilt at each resize.
 */
package com.bralevo.unified.utils

import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

class TopToBottomShaderFactory(private val colors: IntArray?, private val positions: FloatArray?) :
    ShapeDrawable.ShaderFactory() {

    override fun resize(width: Int, height: Int): Shader? {
        // The gradient runs down the centre column from y 0 to height. Integer division rounds the
        // x value down, for example a width of 101 gives 50.
        return StyleHelper.getLinearGradient(width / 2, 0, width / 2, height, colors, positions)
    }
}
