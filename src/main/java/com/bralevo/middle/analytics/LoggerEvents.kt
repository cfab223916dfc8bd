package com.bralevo.middle.analytics

/**
 * What a tracker log line is about.
 */
enum class LoggerEvents {
    INIT,
    SEND_EVENT,
    SEND_TAG,
    TAG_SCREEN
}
