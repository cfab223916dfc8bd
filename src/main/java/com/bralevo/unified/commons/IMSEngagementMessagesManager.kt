package com.bralevo.unified.commons

import android.app.Activity

/**
 * Engagement manager of IMS notifications
 */
interface IMSEngagementMessagesManager: MessageCallback {

    /**
     * Subscribe to engagement messages
     */
    fun subscribe()

    /**
     * Clear actual engagements
     */
    fun clearMessages()

    /**
     * Resume engagements manager
     */
    fun onResume( activity: Activity)

    /**
     * Pause engagements manager
     */
    fun onPause()

    /**
     * Process pending messages
     */
    fun processPendingMessages(skipVisibleMessages: Boolean = true)
}
