package com.bralevo.unified.commons.model.servertime

/**
 * The offset (ms) of the local clock and time zone from the server's, the server's time zone to
 * show, and the server time (ms) it was measured at.
 */
data class ServerTimeOffsetInfo(
    val offsetFromCurrentTimezone: Long = 0L,
    val serverTimeZone: String = "",
    val serverTimestamp: Long = 0L
)
