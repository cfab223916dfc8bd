/*
 * Base for a list section: it holds a LayoutInflater built from its context and tells its observer
 * when its data changes, through an android.database.Observable. Span size and stickiness are
 * plain stored values that callers set and read back.
 */
package com.bralevo.unified.recycler

import android.content.Context
import android.database.Observable
import android.view.LayoutInflater

abstract class AbstractSection<VH : BaseViewHolder>(
        protected val context: Context
) : Section<VH> {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    private val observable = ViewTypeObservable()
    private var observer: Section.Observer? = null

    override var isSticky = false

    /**
     * Stays zero until setSpanSize is called.
     */
    private var spanSize = 0

    fun setSpanSize(spanSize: Int) {
        this.spanSize = spanSize
    }

    override fun spanSize(): Int {
        return spanSize
    }

    override fun registerObserver(observer: Section.Observer) {
        // Skips an observer that is already held, since Observable.registerObserver throws
        // IllegalStateException on a duplicate.
        if (this.observer !== observer) {
            observable.registerObserver(observer)
            this.observer = observer
        }
    }

    override fun unRegisterObserver(observer: Section.Observer) {
        observable.unregisterObserver(observer)
        this.observer = null
    }

    override fun singleLine(): Boolean {
        return false
    }

    fun notifyDataSetChanged() {
        observable.notifyDataSetChanged()
    }

    private class ViewTypeObservable : Observable<Section.Observer>() {
        fun notifyDataSetChanged() {
            for (observer in mObservers) {
                observer.onDataSetChanged()
            }
        }

    }
}
