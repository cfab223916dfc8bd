package com.bralevo.unified.commons.utils

import android.os.Process
import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * Named durations measured from the start of the app's process: the first ask for a name takes
 * the time gone since then, later asks give the same value.
 */
object Duration {
    private val durations = ConcurrentHashMap<String, Long>()

    /**
     * Example: the process started at 1,000 ms and the name is first asked at 4,500 ms, so it
     * always returns 3,500.
     */
    fun duration(name: String): Long =
        durations.getOrPut(name) { SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime() }
}
