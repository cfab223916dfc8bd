/*
 * Shows the time elapsed since a session start, refreshed about once a second on the main thread
 * while the user is logged in. setSessionTimerState records the login state and start time, then
 * either posts the self-rescheduling updateTask or cancels it and shows the logged-out text.
 * Attaching to a window starts the task and detaching cancels it. startUpdate builds a new
 * formatter from the current pattern each time before posting. Login state, start time and the
 * shown text are kept across state saving through SavedState.
 */
package com.bralevo.unified.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.bralevo.unified.utils.getAppLangLocale
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 *  TextView that displays the time elapsed since the session start.
 *  Shows 00:00 while the user is logged out.
 */
class SessionTimeTextView : TextView {

    companion object {
        private const val LOGGED_OUT_STATE_TEXT: String = "00:00"
    }

    /**
     * Pattern applied to the elapsed milliseconds; setFormat replaces it.
     */
    private var format: String = "HH:mm:ss"

    private var isUserLoggedIn: Boolean = false
    /**
     * A negative value means no start time, and updateTask returns early while it stays negative.
     * The value is subtracted from SystemClock.elapsedRealtime, so callers must pass a time from
     * that same clock.
     */
    private var sessionStartTime: Long = -1

    /**
     * Bound to the main looper, so the text is always changed on the UI thread, whichever thread
     * calls startUpdate.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var dateFormat: SimpleDateFormat? = null

    constructor(context: Context) : super(context) {
        text = LOGGED_OUT_STATE_TEXT
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        text = LOGGED_OUT_STATE_TEXT
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        text = LOGGED_OUT_STATE_TEXT
    }

    // Shows the elapsed session time and reschedules itself while the user is logged in
    private val updateTask: Runnable = object : Runnable {
        override fun run() {
            // Returning before postDelayed is what ends the loop once the user logs out or no
            // start time is set.
            if (!isUserLoggedIn || sessionStartTime < 0) return
            // For example, a start of 10,000 and a current value of 3,735,000 give 3,725,000 ms,
            // which "HH:mm:ss" shows as 01:02:05.
            val elapsed = SystemClock.elapsedRealtime() - sessionStartTime
            // Elapsed millis are formatted as a date from the epoch, so "HH:mm:ss" shows hours,
            // minutes and seconds. Before startUpdate creates a formatter the logged-out text is
            // shown.
            text = dateFormat?.format(Date(elapsed)) ?: LOGGED_OUT_STATE_TEXT
            // Each run posts the next one, giving about one tick per second; stopUpdate cancels
            // the pending post.
            mainHandler.postDelayed(this, 1000L)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Also runs while logged out; the task then returns at once and leaves the current text as
        // it is.
        startUpdate() // Initial update when attached
    }

    override fun onSaveInstanceState(): Parcelable {
        val savedState = SavedState(super.onSaveInstanceState())
        // The shown text is saved so a restored view displays its last value before any new tick.
        savedState.text = text.toString()
        savedState.isLoggedIn = this.isUserLoggedIn
        savedState.sessionStartTime = this.sessionStartTime
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            // The wrapped superState goes to the parent, which would not accept the SavedState
            // wrapper.
            super.onRestoreInstanceState(state.superState) // Restore super state
            this.isUserLoggedIn = state.isLoggedIn
            this.sessionStartTime = state.sessionStartTime
            // Restoring sets the fields and the text but does not post updateTask; ticking resumes
            // once startUpdate runs.
            setText(state.text)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopUpdate() // Clean up
    }

    /**
     * The start time is taken only when logged in. On logout the old value stays, but the login
     * check in updateTask keeps it unused.
     */
    fun setSessionTimerState(isUserLoggedIn: Boolean, sessionStartTime: Long) {
        this.isUserLoggedIn = isUserLoggedIn
        if (isUserLoggedIn) {
            this.sessionStartTime = sessionStartTime
            startUpdate()
        } else {
            stopUpdate()
            text = LOGGED_OUT_STATE_TEXT
        }
    }

    fun startUpdate() {

        dateFormat = getDateFormat(format)

        // Removing first means repeated calls, such as attaching followed by setSessionTimerState,
        // leave only one pending task rather than two timers.
        mainHandler.removeCallbacks(updateTask)
        mainHandler.post(updateTask)
    }

    fun stopUpdate() {
        mainHandler.removeCallbacks(updateTask)
    }

    /**
     * Only the formatter changes here; the new pattern appears on the next tick.
     */
    fun setFormat(format: String) {
        this.format = format
        dateFormat = getDateFormat(format)
    }

    private fun getDateFormat(format: String): SimpleDateFormat {
        val context = getContext()
        val locale = context.getAppLangLocale()

        // The elapsed time is read as a date at the epoch in UTC, so the zone adds no hours.
        return SimpleDateFormat(format, locale).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    private class SavedState : View.BaseSavedState {
        var text: String = ""
        var sessionStartTime: Long = 0
        var isLoggedIn: Boolean = false

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Fields are written as long, int, string, and the Parcel constructor must read them back
         * in that same order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeLong(sessionStartTime)
            out.writeInt(if (isLoggedIn) 1 else 0)
            out.writeString(text)
        }

        constructor(parcel: Parcel) : super(parcel) {
            sessionStartTime = parcel.readLong()
            isLoggedIn = parcel.readInt() != 0
            // A null string from the parcel becomes empty text.
            text = parcel.readString() ?: ""
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(inParcel: Parcel): SavedState {
                        return SavedState(inParcel)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
