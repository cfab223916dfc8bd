/*
 * Builds the reply to the game's initialization request. A custom Gson serializer writes _type
 * first, then the version, the granted features, and the mute flag.
 */
package com.bralevo.unified.html.ucip.model.transmit

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import com.bralevo.unified.html.ucip.INITIALIZATION_RESPONSE

/**
 * Answers the game's initialization request with the protocol version, the features granted (each
 * as {"name": ..., "enabled": true}) and whether the game starts muted.
 */
class InitializationResponse(val version: String, val features: List<String>, val isMute: Boolean) {

    companion object {
        fun registerTypeAdapter(builder: GsonBuilder) {
            // This must be registered on the builder before serializing. Without it, Gson would
            // write the plain fields and no _type.
            builder.registerTypeAdapter(InitializationResponse::class.java, JsonSerializer<InitializationResponse> { src, _, _ ->
                JsonObject().apply {
                    addProperty("_type", INITIALIZATION_RESPONSE)
                    addProperty("version", src.version)
                    add("features", JsonArray().apply {
                        // Every listed feature is written as enabled. For example, ["a","b"]
                        // becomes [{"name":"a","enabled":true},{"name":"b","enabled":true}], and
                        // an empty list gives an empty array.
                        src.features.forEach { feature ->
                            add(JsonObject().apply {
                                addProperty("name", feature)
                                addProperty("enabled", true)
                            })
                        }
                    })
                    addProperty("mute", src.isMute)
                }
            })
        }
    }
}
