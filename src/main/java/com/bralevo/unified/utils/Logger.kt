package com.bralevo.unified.utils

import android.util.Log

/**
 * The app's log, on android.util.Log under one tag. A message given with its own tag is written as
 * "tag: message". Debug messages are written only when the logger was initialised for debugging.
 */
object Logger {

    /**
     * Used until init is called, so debug output is on by default.
     */
    private var tag = "Lobby"
    private var debug = true

    @JvmStatic
    fun init(tag: String, debug: Boolean) {
        this.tag = tag
        this.debug = debug
    }

    @JvmStatic
    fun d(message: String?) {
        // A null message is written as the text "null".
        if (debug) Log.d(tag, message.toString())
    }

    /**
     * Goes through d(message), so it obeys the debug flag too.
     */
    @JvmStatic
    fun d(subTag: String, message: String?) = d("$subTag: $message")

    /**
     * Info, warning and error messages are written whatever the debug flag.
     */
    @JvmStatic
    fun i(message: String?) {
        Log.i(tag, message.toString())
    }

    @JvmStatic
    fun i(subTag: String, message: String?) = i("$subTag: $message")

    @JvmStatic
    fun i(subTag: String, message: String?, throwable: Throwable?) {
        Log.i(tag, "$subTag: $message", throwable)
    }

    @JvmStatic
    fun w(message: String?) {
        Log.w(tag, message.toString())
    }

    @JvmStatic
    fun w(subTag: String, message: String?) = w("$subTag: $message")

    @JvmStatic
    fun w(throwable: Throwable?, message: String?) {
        Log.w(tag, message.toString(), throwable)
    }

    @JvmStatic
    fun w(subTag: String, message: String?, throwable: Throwable?) = w(throwable, "$subTag: $message")

    @JvmStatic
    fun e(message: String?) {
        Log.e(tag, message.toString())
    }

    @JvmStatic
    fun e(throwable: Throwable?) {
        // The throwable's own message is the log text; with none, "null" is written.
        Log.e(tag, throwable?.message.toString(), throwable)
    }

    @JvmStatic
    fun e(subTag: String, message: String?) = e("$subTag: $message")

    @JvmStatic
    fun e(message: String?, throwable: Throwable?) {
        Log.e(tag, message.toString(), throwable)
    }

    @JvmStatic
    fun e(subTag: String, message: String?, throwable: Throwable?) = e("$subTag: $message", throwable)

    /** Logs a condition that should never happen, with the stack of the given throwable. */
    @JvmStatic
    fun wtfWithException(throwable: Throwable) {
        Log.wtf(tag, throwable.message, throwable)
    }
}
