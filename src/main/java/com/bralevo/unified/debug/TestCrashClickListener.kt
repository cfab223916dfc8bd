package com.bralevo.unified.debug

import android.view.View

/**
 * Crashes the app on purpose, to check that crash reporting picks the crash up.
 */
object TestCrashClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Left uncaught on the main thread, so the process dies.
        throw RuntimeException("Test crash")
    }
}
