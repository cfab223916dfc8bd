/*
 * Wraps Glide in two ways. One is blocking bitmap fetches that return the decoded Bitmap. The
 * other is a fluent builder that collects request settings and then starts one asynchronous load
 * into an ImageView. Every request goes through the application context's request manager, so no
 * load is bound to the lifecycle of the screen that asked for it. recycleImage clears a view
 * through that same manager, which is the one the builder's loads were started on.
 */
package com.bralevo.unified.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * Loads lobby images with Glide: bitmaps synchronously for the style helpers (callers are on a
 * background scheduler) and images into views through [ImageLoaderBuilder].
 */
class GlideImageProvider {

    /**
     * A view that holds loaded images and frees them when it is recycled or detached.
     */
    interface RecyclableView {
        fun recycle()
    }

    /**
     * submit().get() blocks the calling thread until Glide has decoded the image, and a failed
     * load comes back as a thrown exception, not as a null.
     */
    fun getBitmap(context: Context, url: String): Bitmap =
        Glide.with(context.applicationContext).asBitmap().load(url).submit().get()

    /**
     * Works the same blocking way as the URL overload, but reads a local file.
     */
    fun getBitmap(context: Context, file: File): Bitmap =
        Glide.with(context.applicationContext).asBitmap().load(file).submit().get()

    fun recycleImage(imageView: ImageView) {
        // Cancels any pending load into the view and releases the image it shows, so a reused view
        // does not briefly show the old image.
        Glide.with(imageView.context.applicationContext).clear(imageView)
    }

    /**
     * The setters only record values and return the builder for chaining; nothing is requested
     * until build reads them all at once.
     */
    class ImageLoaderBuilder private constructor(private val view: ImageView) {
        private var path: Any? = null
        private var priority = Priority.NORMAL
        private var listener: RequestListener<Drawable>? = null
        /**
         * Radius is in pixels; zero or a negative value means no rounding.
         */
        private var radius = 0
        private var fitCenter = false
        /**
         * When set, this wins over both fitCenter and radius in build.
         */
        private var doNotTransform = false
        private var placeholder: Drawable? = null
        private var error: Drawable? = null

        fun path(path: Any?) = apply { this.path = path }
        fun priority(priority: Priority) = apply { this.priority = priority }
        fun listener(listener: RequestListener<Drawable>) = apply { this.listener = listener }
        fun radius(radius: Int) = apply { this.radius = radius }
        fun fitCenter() = apply { fitCenter = true }
        fun doNotTransform(doNotTransform: Boolean) = apply { this.doNotTransform = doNotTransform }
        fun placeholderDrawable(drawable: Drawable?) = apply { placeholder = drawable }
        fun errorDrawable(drawable: Drawable?) = apply { error = drawable }

        /**
         * Starts the load into the view; a positive radius rounds the image's corners.
         */
        fun build() {
            var options = RequestOptions().priority(priority).placeholder(placeholder).error(error)
            if (doNotTransform) {
                options = options.dontTransform()
            } else {
                // Order matters: FitCenter comes before RoundedCorners, so the corners are cut on
                // the fitted image. For example, fitCenter() with radius(12) applies FitCenter and
                // then RoundedCorners(12).
                val transformations = listOfNotNull(if (fitCenter) FitCenter() else null, if (radius > 0) RoundedCorners(radius) else null)
                if (transformations.isNotEmpty()) options = options.transform(*transformations.toTypedArray())
            }
            // The load starts here. A later build for the same view starts a new request, and
            // Glide puts it in place of the view's previous one.
            Glide.with(view.context.applicationContext).load(path).apply(options).listener(listener).into(view)
        }

        companion object {
            /**
             * The constructor is private, so this is the only way to get a builder.
             */
            fun forView(view: ImageView) = ImageLoaderBuilder(view)
        }
    }
}
