/*
 * Carries the code of the game now running and its optional string options. Options stay null when
 * missing from the JSON and are passed on unchanged.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

/**
 * The game changed to another game by itself.
 */
class GameChangeNotification(@SerializedName("_type") override val type: String,
                @SerializedName("gameCode") val gameCode: String,
                @SerializedName("options") val options: Map<String, String>?)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        handler.ucipHandler.gameChangeNotification(gameCode, options)
    }
}
