package com.bralevo.middle.liveagent

import com.bralevo.middle.features.liveagentchat.LiveAgentChatConfig
import com.bralevo.unified.commons.UrlType
import io.reactivex.functions.Function

/**
 * The page the player chats on: the chat while the config's department is online, the contact
 * page otherwise (or when the status is another department's).
 */
class ChatUrlMapper(private val config: LiveAgentChatConfig) : Function<LiveAgentApi.DepartmentStatus, String> {

    /**
     * Online needs both the config's department and the status "I", compared ignoring case, so "i"
     * also counts.
     */
    override fun apply(status: LiveAgentApi.DepartmentStatus): String =
        if (status.departmentid == config.departmentId && ONLINE.equals(status.online_status, true)) UrlType.EXTERNAL_CHAT.id() else UrlType.CONTACT_US.id()

    companion object {
        private const val ONLINE = "I"
    }
}
