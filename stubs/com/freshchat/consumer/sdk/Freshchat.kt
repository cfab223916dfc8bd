// Stands in for the Freshchat SDK's com.freshchat.consumer.sdk.Freshchat (not served by Maven
// Central): it keeps the config it was started with, the user, and an unread count of zero.
package com.freshchat.consumer.sdk

import android.content.Context

class Freshchat private constructor() {
    var config: FreshchatConfig? = null
        private set
    private var currentUser = FreshchatUser()
    val user: FreshchatUser
        get() = currentUser

    fun init(config: FreshchatConfig) {
        this.config = config
    }

    fun setUser(user: FreshchatUser): Freshchat = apply { currentUser = user }

    /**
     * Calls back at once with zero, where the Freshchat SDK answers asynchronously with the real
     * unread count.
     */
    fun getUnreadCountAsync(callback: UnreadCountCallback) =
        callback.onResult(if (config == null) FreshchatCallbackStatus.STATUS_ERROR else FreshchatCallbackStatus.STATUS_SUCCESS, 0)

    companion object {
        const val FRESHCHAT_UNREAD_MESSAGE_COUNT_CHANGED = "com.freshchat.consumer.sdk.actions.UnreadCountChanged"
        private val instance = Freshchat()

        @JvmStatic
        fun getInstance(context: Context) = instance

        @JvmStatic
        fun resetUser(context: Context) {
            instance.currentUser = FreshchatUser()
        }
    }
}
