package com.bralevo.middle.features.freshchat

import com.google.gson.annotations.SerializedName

/**
 * The Freshchat settings of the chat config, handed to the Freshchat SDK.
 */
class FreshChatFeatureConfig(
    @SerializedName("app_id") val appId: String = "",
    @SerializedName("app_key") val appKey: String = "",
    @SerializedName("domain") val domain: String? = null
)
