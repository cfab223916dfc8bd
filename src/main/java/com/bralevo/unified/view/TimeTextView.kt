package com.bralevo.unified.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.bralevo.unified.utils.getAppLangLocale
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Represents a common configurable Time view.
 */
open class TimeTextView : TextView {
    private val handler = Handler(Looper.getMainLooper())
    private var format: DateFormat? = null
    private var timeOffset: Long = 0
    private var timeZone = ""

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The view redraws once, then schedules its next run at the start of the following minute, so
     * the text flips close to each minute change.
     */
    private val updateTask = object : Runnable {
        override fun run() {
            var timeNow = Date()

            if (timeOffset != 0L) {
                // The offset is subtracted, so a positive offset shows an earlier time. For
                // example, an offset of 3600000 moves the display back one hour.
                timeNow = Date(timeNow.time - timeOffset)
            }

            // Until setFormat is called nothing is drawn, but the loop keeps rescheduling itself.
            format?.let {
                setText(
                    it.format(timeNow) + if (TextUtils.isEmpty(timeZone)) "" else " $timeZone"
                )
            }
            // The delay is measured from the offset-adjusted time. With whole-minute offsets its
            // seconds match the device clock.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeNow.time

            handler.postDelayed(this, getDelay(calendar))
        }
    }


    /**
     * @param calendar the current time
     * @return milliseconds left until the next minute begins: one minute minus the already
     * elapsed seconds and milliseconds of the current minute
     */
    open fun getDelay(calendar: Calendar): Long {
        // At 12:30:45.200 the delay is 60000 - 45000 - 200 = 14800 ms.
        val millis =
            TimeUnit.MINUTES.toMillis(1) - calendar.get(Calendar.SECOND).toLong().let {
                TimeUnit.SECONDS.toMillis(
                    it
                )
            } - calendar.get(Calendar.MILLISECOND).toLong()
        return millis
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startUpdate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopUpdate()
    }

    /**
     * Sets offset from the region's local time represented by [TimeZone.getDefault]
     *
     * @param timeOffset is the number of milliseconds in offset from the region's default timezone
     */
    fun setTimeOffset(timeOffset: Long) {
        this.timeOffset = timeOffset
        startUpdate()
    }

    fun setTimeZone(timeZone: String){
        // Only shown on the next tick; setTimeOffset, called after this, forces that tick right
        // away.
        this.timeZone = timeZone
    }

    fun startUpdate() {
        // The pending run is removed first, so repeated calls from attach and setTimeOffset never
        // stack two loops on the handler.
        handler.removeCallbacks(updateTask)
        handler.post(updateTask)
    }

    fun stopUpdate() {
        // Called on detach so the handler no longer posts to a view that has left the window.
        handler.removeCallbacks(updateTask)
    }

    fun setFormat(timeFormat: String) {
        this.format = SimpleDateFormat(timeFormat, context.getAppLangLocale())
    }
}
