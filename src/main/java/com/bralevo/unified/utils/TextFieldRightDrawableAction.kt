/*
 * Rx action that puts a loaded bitmap in a text view's right compound-drawable slot and sets the
 * gap between that icon and the text.
 */
package com.bralevo.unified.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import com.bralevo.unified.R
import rx.functions.Action1

class TextFieldRightDrawableAction(private val editText: TextView,
                                           private val context: Context) : Action1<Bitmap> {
    override fun call(b: Bitmap) =
        editText.run {
            // compoundDrawables is ordered left, top, right, bottom. Only index 2, the right slot,
            // is replaced, so the others are kept.
            val drawables = editText.compoundDrawables
            drawables[2] = BitmapDrawable(context.resources, b)
            // The intrinsic-bounds variant sizes each drawable from its own dimensions, here the
            // bitmap's size.
            editText.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0],
                drawables[1],
                drawables[2],
                drawables[3]
            )
            // The phone_10dp_w dimension sets the space between the icon and the text.
            editText.compoundDrawablePadding =
                context.resources.getDimensionPixelSize(R.dimen.phone_10dp_w)
        }
}
