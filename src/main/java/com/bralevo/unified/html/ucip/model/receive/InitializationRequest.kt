package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

/**
 * The game asks to start the protocol with its version and the features it wants.
 */
class InitializationRequest(@SerializedName("_type") override val type: String,
                @SerializedName("version") val version: String,
                @SerializedName("features") val features: List<String>?)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        // A missing features list is passed as empty, so the handler never gets null here.
        handler.ucipHandler.initializationRequest(version, features ?: emptyList())
    }
}
