/*
 * Gson model of a callback action and its parameters, each giving a key, an optional replacement
 * key, a value and an optional flag.
 */
package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName

class CallbackUrls(
    @SerializedName("action") val action: String? = null,
    @SerializedName("params") val params: Array<Params>? = null
) {

    /**
     * Every field defaults to null, so fields missing from the JSON stay null.
     */
    class Params(
        @SerializedName("isOptional") val isOptional: Boolean? = null,
        @SerializedName("key") val key: String? = null,
        @SerializedName("replace_key") val replaceKey: String? = null,
        @SerializedName("set_value") val value: String? = null
    )
}
