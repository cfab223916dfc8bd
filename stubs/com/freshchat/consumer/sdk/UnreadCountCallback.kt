// Stands in for the Freshchat SDK's com.freshchat.consumer.sdk.UnreadCountCallback and
// FreshchatCallbackStatus (not served by Maven Central).
package com.freshchat.consumer.sdk

fun interface UnreadCountCallback {
    fun onResult(status: FreshchatCallbackStatus, count: Int)
}

enum class FreshchatCallbackStatus { STATUS_SUCCESS, STATUS_ERROR }
