package com.bralevo.unified.commons.dialogs

/**
 * Told when the messages on screen (the toasters) are resumed and paused.
 */
interface MessageLifecycleListener {
    fun onMessageResumed()
    fun onMessagePaused()
}
