// Stands in for the Freshchat SDK's com.freshchat.consumer.sdk.FreshchatConfig (not served by
// Maven Central).
package com.freshchat.consumer.sdk

class FreshchatConfig(val appId: String, val appKey: String) {
    var domain: String? = null
}
