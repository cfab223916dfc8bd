/*
 * Sent by the game after a close request, it tells the UCIP handler the game has agreed to close.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

/**
 * The game agreed to the close request.
 */
class CloseGameResponse(@SerializedName("_type") override val type: String)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        handler.ucipHandler.closeGameResponse()
    }
}
