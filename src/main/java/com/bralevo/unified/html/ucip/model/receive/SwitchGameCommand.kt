/*
 * Carries the requested game's code and its optional string options. Options stay null when
 * missing from the JSON and reach the handler unchanged.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

/**
 * The game asks to switch to another game.
 */
class SwitchGameCommand(@SerializedName("_type") override val type: String,
                @SerializedName("gameCode") val gameCode: String,
                @SerializedName("options") val options: Map<String, String>?)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        handler.ucipHandler.switchGameCommand(gameCode, options)
    }
}
