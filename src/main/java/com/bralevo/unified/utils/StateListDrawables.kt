package com.bralevo.unified.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import rx.functions.Func2
import rx.functions.Func4
import rx.functions.FuncN

/**
 * Builds a two-state drawable. The second state is added first, so a catch-all first state
 * (normal, enabled) doesn't hide it.
 */
class StateListZip(private val secondState: IntArray,
                   private val context: Context,
                   private val firstState: IntArray) : Func2<Bitmap, Bitmap, StateListDrawable> {
    /**
     * A StateListDrawable uses the first state that matches, so this order sets priority.
     */
    override fun call(first: Bitmap, second: Bitmap) = StateListDrawable().apply {
        addState(secondState, BitmapDrawable(context.resources, second))
        addState(firstState, BitmapDrawable(context.resources, first))
    }
}

/**
 * One state per loaded image, in the order of the styles; an image that failed to load (null)
 * leaves its state out.
 */
class StateListFuncN(private val styles: List<StyleHelper.DrawableStyle>,
                     private val context: Context) : FuncN<StateListDrawable> {
    override fun call(vararg args: Any?) = StateListDrawable().apply {
        // Args line up with styles by index; a bitmap at an index past the last style throws.
        args.forEachIndexed { index, bitmap ->
            if (bitmap is Bitmap) addState(styles[index].state, BitmapDrawable(context.resources, bitmap))
        }
    }
}

/**
 * Selected and normal images, each with a half-transparent pressed copy (the second and fourth
 * bitmaps).
 */
class SelectedZip(private val context: Context) : Func4<Bitmap, Bitmap, Bitmap, Bitmap, Drawable> {
    override fun call(normal: Bitmap, normalPressed: Bitmap, selected: Bitmap, selectedPressed: Bitmap): Drawable =
        StateListDrawable().apply {
            // Most specific first: selected and pressed, selected, pressed, then normal, so a
            // pressed selected item reaches the first entry.
            addState(intArrayOf(android.R.attr.state_selected, android.R.attr.state_pressed),
                BitmapDrawable(context.resources, selectedPressed).apply { alpha = 127 })
            addState(StyleHelper.selectedState, BitmapDrawable(context.resources, selected))
            // Alpha 127 of 255 draws the pressed images at about half opacity.
            addState(StyleHelper.pressedState, BitmapDrawable(context.resources, normalPressed).apply { alpha = 127 })
            addState(StyleHelper.normalState, BitmapDrawable(context.resources, normal))
        }
}
