package com.bralevo.unified.header.subheader

/**
 * A sub-header part that shows the chat's unread messages.
 */
interface ChatStateView {
    /**
     * Called with the current count of unread chat messages.
     */
    fun updateUnreadMessagesCount(messagesCount: Int)
}
