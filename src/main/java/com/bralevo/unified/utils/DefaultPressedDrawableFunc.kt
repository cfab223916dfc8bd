/*
 * Rx combiner that turns a normal and a pressed bitmap into a StateListDrawable for button
 * backgrounds.
 */
package com.bralevo.unified.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import rx.functions.Func2

class DefaultPressedDrawableFunc(private val context: Context) :
    Func2<Bitmap, Bitmap, StateListDrawable> {

    override fun call(normal: Bitmap, pressed: Bitmap): StateListDrawable {
        val drawable = StateListDrawable()
        // An alpha of 127 out of 255 draws the pressed image at about half opacity.
        val pressedDrawable = BitmapDrawable(context.resources, pressed).apply { alpha = 127 }
        // StateListDrawable uses the first entry whose state matches, so the pressed entry is
        // added before the normal one.
        drawable.addState(StyleHelper.pressedState, pressedDrawable)
        drawable.addState(StyleHelper.normalState, BitmapDrawable(context.resources, normal))
        return drawable
    }
}
