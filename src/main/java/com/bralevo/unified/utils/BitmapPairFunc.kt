/*
 * Rx combiner that joins two bitmaps into a Pair, keeping argument order: the first becomes first,
 * the second becomes second.
 */
package com.bralevo.unified.utils

import android.graphics.Bitmap
import rx.functions.Func2

object BitmapPairFunc : Func2<Bitmap, Bitmap, Pair<Bitmap, Bitmap>> {
    override fun call(secondPhase: Bitmap, thirdPhase: Bitmap): Pair<Bitmap, Bitmap> =
        secondPhase to thirdPhase
}
