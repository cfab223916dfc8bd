package com.bralevo.middle.features.freshchat

/**
 * The Freshchat settings of the chat config, handed to the Freshchat SDK.
 */
class FreshChatFeatureConfig
