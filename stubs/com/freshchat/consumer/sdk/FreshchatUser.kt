// Stands in for the Freshchat SDK's com.freshchat.consumer.sdk.FreshchatUser (not served by Maven
// Central).
package com.freshchat.consumer.sdk

class FreshchatUser {
    private var firstName: String? = null
    private var lastName: String? = null
    private var email: String? = null

    fun setFirstName(firstName: String?) = apply { this.firstName = firstName }

    fun setLastName(lastName: String?) = apply { this.lastName = lastName }

    fun setEmail(email: String?) = apply { this.email = email }
}
