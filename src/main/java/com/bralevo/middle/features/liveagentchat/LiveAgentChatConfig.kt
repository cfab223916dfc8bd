package com.bralevo.middle.features.liveagentchat

import com.google.gson.annotations.SerializedName

/**
 * The LiveAgent department whose status gives the chat page; the endpoint url holds
 * "{DEPARTMENT_ID}" and "{API_KEY}".
 */
class LiveAgentChatConfig(
    @SerializedName("endpoint_url") val endpointUrl: String = "",
    @SerializedName("department_id") val departmentId: String = "",
    @SerializedName("api_key") val apiKey: String = ""
)
