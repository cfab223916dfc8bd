/*
 * Gson model listing message type names under logged-in, logged-out and persistent keys, with
 * empty-list defaults in the constructor.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

class MessageTypes(
    @SerializedName("logged_in") val loggedInTypes: List<String> = emptyList(),
    @SerializedName("logged_out") val loggedOutTypes: List<String> = emptyList(),
    @SerializedName("persistent") val persistent: List<String> = emptyList()
)
