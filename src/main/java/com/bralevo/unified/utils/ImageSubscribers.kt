/*
 * These are the end points of the style helpers' image pipelines. Each class is an RxJava Action1
 * that receives one result (a drawable, a bitmap or an error) and applies it to the view it was
 * built with. Bitmap subscribers first wrap the bitmap in a drawable made with the given context's
 * resources, optionally tinted or as a nine-patch. Most subscribers hand the result to
 * StyleHelper.setDrawable, but the checkbox and plain background subscribers set their target
 * property directly.
 */
package com.bralevo.unified.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import rx.functions.Action1

// Subscribers of StyleHelper's image loads: each puts the loaded drawable on its view.

class SelectedSubscriber(private val view: View) : Action1<Drawable> {
    override fun call(drawable: Drawable) = StyleHelper.setDrawable(view, drawable)
}

class StatesSubscriber(private val view: View) : Action1<StateListDrawable> {
    override fun call(drawable: StateListDrawable) = StyleHelper.setDrawable(view, drawable)
}

/**
 * Behaves exactly like StatesSubscriber.
 */
class StatesOrDefaultSubscriber(private val view: View) : Action1<StateListDrawable> {
    override fun call(drawable: StateListDrawable) = StyleHelper.setDrawable(view, drawable)
}

/**
 * Behaves exactly like StatesSubscriber.
 */
class StatesListSubscriber(private val view: View) : Action1<StateListDrawable> {
    override fun call(drawable: StateListDrawable) = StyleHelper.setDrawable(view, drawable)
}

class BgImageSubscriber(private val view: View) : Action1<Drawable> {
    override fun call(drawable: Drawable) = StyleHelper.setDrawable(view, drawable)
}

/**
 * When the state images can't be loaded, the default image is loaded instead.
 */
class DefaultImageOnError(private val view: View, private val defaultImage: String?) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // The error is logged even when there is no fallback; with a null default image the view
        // keeps whatever it already showed.
        Logger.e(throwable)
        if (defaultImage != null) {
            StyleHelper.setBgImage(view, defaultImage, false)
        }
    }
}

class CheckBoxImageSubscriber(private val checkbox: AppCompatCheckBox) : Action1<StateListDrawable> {
    override fun call(drawable: StateListDrawable) {
        // The state list replaces the checkbox's button graphic, not its background, so the view's
        // background stays as it was set.
        checkbox.buttonDrawable = drawable
    }
}

class BackgroundImageSubscriber(private val view: View, private val context: Context) : Action1<Bitmap> {
    override fun call(bitmap: Bitmap) {
        // This sets the background directly and bypasses StyleHelper.setDrawable.
        view.background = BitmapDrawable(context.resources, bitmap)
    }
}

class FilterImageSubscriber(private val view: View,
                            private val context: Context,
                            private val filterColor: String) : Action1<Bitmap> {
    override fun call(bitmap: Bitmap) {
        val drawable = BitmapDrawable(context.resources, bitmap)
        // SRC_ATOP paints the filter colour only where the bitmap has opaque pixels and keeps
        // transparent areas transparent, so the image becomes a one-colour silhouette of its
        // shape.
        drawable.setColorFilter(StyleHelper.parseColor(filterColor), PorterDuff.Mode.SRC_ATOP)
        StyleHelper.setDrawable(view, drawable)
    }
}

/**
 * A ".9" image that carries its nine-patch chunk is drawn stretched as a nine-patch.
 */
class BgImageBitmapSubscriber(private val normal: String?,
                              private val context: Context,
                              private val view: View) : Action1<Bitmap> {
    override fun call(bitmap: Bitmap) {
        val chunk = bitmap.ninePatchChunk
        // All three conditions must hold: the name contains ".9", the decoded bitmap kept a chunk,
        // and the chunk is valid. For example, "button.9.png" whose bitmap has no chunk still
        // draws as a plain bitmap, and a null name never counts as a nine-patch.
        val drawable = if (normal?.contains(".9") == true && chunk != null && NinePatch.isNinePatchChunk(chunk))
            // The empty Rect gives the nine-patch zero padding, and the last argument leaves it
            // without a source name.
            NinePatchDrawable(context.resources, bitmap, chunk, android.graphics.Rect(), null)
        else
            BitmapDrawable(context.resources, bitmap)
        StyleHelper.setDrawable(view, drawable)
    }
}
