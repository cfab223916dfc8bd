/*
 * Describes a token by name, service type and optional system id, which Gson reads from snake_case
 * keys. The companion holds the token name strings, such as the one for casino gameplay.
 */
package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName

class TokenInfo(@SerializedName("name") val name: String,
                @SerializedName("service_type") val serviceType: String,
                @SerializedName("system_id") val systemId: String? = "0") {
    companion object {
        const val CASINO_GAMEPLAY_TOKEN = "Casino"
        const val CASINO_CASHIER_TOKEN = "Cashier"
        const val CASINO_SECRET_TOKEN = "Secret"

        const val LIVE_GAMEPLAY_TOKEN = "Live"
        const val LIVE_2_GAMEPLAY_TOKEN = "Live2"
        const val HTML5_GAMEPLAY_TOKEN = "HTML5"
        const val POP_TOKEN = "POP"
        const val WEB_CHAT_TOKEN = "WebChat"
    }

    /**
     * Runtime retention lets this annotation be read through reflection while the app runs.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TokenType
}
