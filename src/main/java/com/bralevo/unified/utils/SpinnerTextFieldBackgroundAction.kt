/*
 * Rx action that layers a right-aligned bitmap over a spinner's background and pads the spinner so
 * its content stays clear of that image.
 */
package com.bralevo.unified.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.widget.Spinner
import com.bralevo.unified.R
import rx.functions.Action1

class SpinnerTextFieldBackgroundAction(private val context: Context,
                                               private val backgroundDrawable: Drawable,
                                               private val spinner: Spinner) : Action1<Bitmap> {

    override fun call(bitmap: Bitmap) {
        val imageDrawable = BitmapDrawable(context.resources, bitmap).apply {
            gravity = Gravity.RIGHT
        }
        val ld = LayerDrawable(arrayOf(backgroundDrawable, imageDrawable))
        val inset = context.resources.getDimensionPixelOffset(R.dimen.phone_8dp_w)
        // The padding covers the image plus its inset. For example, a 24 px wide bitmap with a 16
        // px inset gives 40 px of right padding.
        val rightPadding = bitmap.width + inset
        ld.setLayerInset(1, 0, 0, inset, 0)
        // The background goes first, as a background with padding of its own sets the view's.
        spinner.background = ld
        // This overrides any padding the new background applied, replacing it with zeros except on
        // the right.
        spinner.setPadding(0, 0, rightPadding, 0)
    }
}
