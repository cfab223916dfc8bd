/*
 * Loads the style's right button icon off the main thread and, back on the main thread, sets it as
 * the right image of the button. Completion and errors are reported through the given callback and
 * StyleHelper.onError.
 */
package com.bralevo.unified.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import com.bralevo.middle.model.config.lobby.style.Style
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

class ApplyButtonRightIconAction(private val button: View,
                                         private val style: Style,
                                         private val loadIconCompletable: () -> Unit) : () -> Unit {

    override fun invoke() {
        val context = button.context

        // The bitmap is fetched on the io scheduler and delivered on the main thread, because the
        // view may only be changed from there.
        StyleHelper.getBitmap(context, style.getButtonRightIcon())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnCompleted(Action0 { loadIconCompletable.invoke() })
            .subscribe(Action1<Bitmap> {
                // The button must be a TextView, or this cast throws inside the subscriber.
                StyleHelper.setButtonImageRight(
                    button as TextView,
                    BitmapDrawable(context.resources, it),
                    style,
                    loadIconCompletable
                )
                button.invalidate()
            }, StyleHelper.onError)
    }
}
