/*
 * Counts down to an end time in milliseconds: startTimer stores it, timeDiff derives the time left
 * from the system clock, and a one-second Rx interval on the main thread recomputes progress,
 * whose setter invalidates so drawProgress redraws the time left as text. When less than a second
 * remains, the subscription is disposed, endTime returns to 0 and the listener is told; detaching
 * from the window also disposes it.
 */
package com.bralevo.unified.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Shows the time left until the end time passed to startTimer() and
 * advances the progress once per second until the timer finishes.
 */
class TimerProgressView : AbstractProgressView {
    private var timerDisposable: Disposable? = null
    private var timerListener: TimerListener? = null
    private var endTime: Long = 0
    /**
     * Epoch milliseconds of midnight in the default time zone, so adding a duration yields a Date
     * whose clock fields read as that duration.
     */
    val timeOffset by lazy { SimpleDateFormat("HH:mm:ss").parse("00:00:00").time }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    val timeDiff: Long
        get() {
            // Returns -1 while no end time is set, otherwise milliseconds left, negative once the
            // end has passed.
            return if (endTime > 0) Math.abs(endTime) - Math.abs(System.currentTimeMillis()) else -1
        }

    /**
     * Receives the milliseconds left and returns the SimpleDateFormat pattern; the default returns
     * an empty pattern.
     */
    var timeFormatOutputText: Function<Int, String> = Function { milliseconds ->
        ""
    }

    val timeFormat: SimpleDateFormat
        get() = SimpleDateFormat(timeFormatOutputText.apply(timeDiff.toInt()))

    override fun drawProgress(canvas: Canvas) {
        val rect: Rect = Rect()
        val timeStr =
            timeFormat.format(Date(timeOffset + timeDiff))
        // The text height is used to centre the baseline vertically.
        textPaintDigits.getTextBounds(timeStr, 0, timeStr.length, rect)
        canvas.drawText(
            timeStr,
            width.toFloat() / 2,
            height / 2 + rect.height() / 2f,
            textPaintDigits
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timerDisposable?.dispose()
    }

    fun startTimer(endTime: Long = this.endTime, progressOffset: Int = 0) {
        this.endTime = endTime
        var timeDiff = this.timeDiff
        // With one second or less left, no interval starts and the listener fires at once.
        if (timeDiff > 0 && timeDiff > 1000) {
            if (progressOffset > 0) {
                // Treats the time left as the last (100 - progressOffset) percent: 60000 ms with
                // offset 40 gives a total of 100000, so progress starts at 40.
                timeDiff = ((timeDiff / ((100 - progressOffset).toDouble())) * 100).toLong()
            }
            // Stops any earlier interval so repeated calls never tick twice.
            timerDisposable?.dispose()
            timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (this.timeDiff < 1_000) {
                        timerDisposable?.dispose()
                        this.endTime = 0
                        timerListener?.onTimerFinish()
                    }
                    // After finishing, endTime 0 makes this.timeDiff -1, pushing progress to 100.
                    progress = ((timeDiff - this.timeDiff) * 100 / timeDiff).toInt()
                }
            progress =
                ((timeDiff - this.timeDiff) * 100 / timeDiff).toInt()
        } else if (timeDiff > 0) {
            timerListener?.onTimerFinish()
        }
    }

    fun setListener(listener: TimerListener) {
        this.timerListener = listener
    }

    interface TimerListener {
        fun onTimerFinish()
    }
}
