/*
 * Rx action that draws a loaded bitmap over a spinner's existing background and uses the result as
 * the spinner's new background.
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

class SpinnerBackgroundAction(private val context: Context,
                                      private val backgroundDrawable: Drawable,
                                      private val spinner: Spinner) : Action1<Bitmap> {

    override fun call(bitmap: Bitmap) {
        val imageDrawable = BitmapDrawable(context.resources, bitmap).apply {
            // The image is anchored to the right and clipped horizontally if it is wider than its
            // layer.
            gravity = Gravity.RIGHT or Gravity.CLIP_HORIZONTAL
        }
        val ld = LayerDrawable(arrayOf(backgroundDrawable, imageDrawable)).apply {
            // Layer 1 is the image and is inset from the right by the phone_8dp_w dimension. Layer
            // 0, the background, fills the whole area.
            setLayerInset(1, 0, 0, context.resources.getDimensionPixelOffset(R.dimen.phone_8dp_w), 0)
        }
        spinner.background = ld
    }
}
