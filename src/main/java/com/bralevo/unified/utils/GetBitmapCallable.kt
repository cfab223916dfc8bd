/*
 * Builds a Single holding one bitmap loaded through GlideImageProvider. The load runs
 * synchronously on whatever thread calls call(), so callers choose the thread by subscribing on a
 * scheduler. A failed load is retried once with "jpg" passed to StyleHelper.resolveImageUrl. If
 * that retry also fails, the result is an error Single, never a thrown exception.
 */
package com.bralevo.unified.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.util.concurrent.Callable
import rx.Single

class GetBitmapCallable(private val url: String?,
                                private val context: Context) : Callable<Single<Bitmap>> {

    override fun call(): Single<Bitmap> {
        // A null url yields an error Single at once and never reaches GlideImageProvider.
        return if (url == null) Single.error(Throwable("StyleHelper#getBitmap url is null"))
        else try {
            when {
                // Paths under /data/ are loaded as a File.
                url.startsWith("/data/") -> Single.just(
                    GlideImageProvider().getBitmap(
                        context,
                        File(StyleHelper.resolveImageUrl(context, url))
                    )
                )
                // Any other url, whether or not it contains ".9", is loaded as the resolved URL
                // string.
                url.contains(".9") -> Single.just(
                    GlideImageProvider().getBitmap(
                        context,
                        StyleHelper.resolveImageUrl(context, url)
                    )
                )
                else -> Single.just(
                    GlideImageProvider().getBitmap(
                        context,
                        StyleHelper.resolveImageUrl(context, url)
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Retry by resolving the url again, this time with "jpg" passed as the extra argument.
            try {
                Single.just(
                    GlideImageProvider().getBitmap(
                        context,
                        StyleHelper.resolveImageUrl(context, url, "jpg")
                    )
                )
            } catch (e1: Throwable) {
                // The second failure is wrapped in an error Single so subscribers receive it
                // through onError.
                Single.error(e1)
            }
        }
    }
}
