/*
 * Holds chat settings parsed by Gson: the chat type and optional Fresh Chat and live-agent
 * configs.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.features.chat.ChatType
import com.bralevo.middle.features.freshchat.FreshChatFeatureConfig
import com.bralevo.middle.features.liveagentchat.LiveAgentChatConfig

data class ChatConfig(
    @SerializedName("type")
    private val typeVal: ChatType? = null,
    @SerializedName("fresh_chat_config")
    val freshChatConfig: FreshChatFeatureConfig? = null,
    @SerializedName("liveagent_chat_config")
    val liveAgentChatConfig: LiveAgentChatConfig? = null
){
    /**
     * Falls back to ChatType.NONE when the parsed type is null, so callers never see null.
     */
    val type: ChatType get() = typeVal ?: ChatType.NONE
}
