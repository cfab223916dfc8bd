package com.bralevo.unified.dialogs.toaster

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.bralevo.unified.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Puts the loaded toaster image in its view; when the image can't be loaded the view is hidden
 * and the text gets the padding it has without an image.
 */
class ToasterImageTarget(private val imageView: ToasterImageView, private val textView: TextView) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imageView.setImageBitmap(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        imageView.visibility = View.GONE
        // Only the left padding changes, to phone_5dp_w; the other sides keep their values.
        textView.setPadding(textView.resources.getDimension(R.dimen.phone_5dp_w).toInt(),
                textView.paddingTop, textView.paddingRight, textView.paddingBottom)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Glide calls this when the request is cleared. After that the bitmap must not stay in the
        // view, so the placeholder replaces it.
        imageView.setImageDrawable(placeholder)
    }
}
