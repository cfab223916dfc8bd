package com.bralevo.middle.features.chat

import com.google.gson.annotations.SerializedName

/**
 * The chat the licensee offers ("type" of the chat config).
 */
enum class ChatType {
    @SerializedName("none") NONE,
    @SerializedName("liveagent") LIVE_AGENT,
    @SerializedName("bralevo") BRALEVO,
    @SerializedName("external") EXTERNAL,
    @SerializedName("freshchat") FRESHCHAT
}
