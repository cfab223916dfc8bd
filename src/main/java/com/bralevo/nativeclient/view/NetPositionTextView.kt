/*
 * Shows the latest NetPosition from an RxJava stream as this view's text, replacing it on each
 * emission. Only one subscription is held at a time: subscribing again drops the previous one
 * first, and detaching the view from its window disposes it.
 */
package com.bralevo.nativeclient.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.bralevo.unified.commons.model.NetPosition
import com.bralevo.unified.utils.Logger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class NetPositionTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var subscription: Disposable? = null

    fun subscribe(netPositionObservable: Observable<NetPosition>) {
        // Dropping any earlier stream first keeps two sources from writing the text in turn.
        unsubscribe()
        Logger.d(TAG, "Subscribe")
        subscription = netPositionObservable.subscribe({ netPosition ->
            Logger.d(TAG, "Received $netPosition")
            text = netPosition.formattedValue
        }) { error -> Logger.e("Error while trying to update NetPosition", error) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unsubscribe()
    }

    private fun unsubscribe() {
        if (subscription?.isDisposed == false) {
            Logger.d(TAG, "Unsubscribe")
            subscription?.dispose()
        }
        subscription = null
    }

    companion object {
        private const val TAG = "NetPosition"
    }
}
