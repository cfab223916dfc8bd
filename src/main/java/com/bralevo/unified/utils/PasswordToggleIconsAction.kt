/*
 * Rx action that takes a pair of bitmaps, the shape BitmapPairFunc produces, and installs them as
 * the password field's toggle icons.
 */
package com.bralevo.unified.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.bralevo.unified.view.PasswordEditText
import rx.functions.Action1

class PasswordToggleIconsAction(private val editText: PasswordEditText) : Action1<Pair<Bitmap, Bitmap>> {
    override fun call(b: Pair<Bitmap, Bitmap>) {
        // The pair's first bitmap is passed first and its second bitmap second.
        editText.setIconsForPasswordToggle(
            BitmapDrawable(editText.resources, b.first),
            BitmapDrawable(editText.resources, b.second))
    }
}
