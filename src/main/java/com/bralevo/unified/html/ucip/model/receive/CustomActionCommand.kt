/*
 * Carries only _type, so the UCIP handler's customActionCommand receives no details of which
 * action was taken.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

/**
 * A custom action of the game.
 */
class CustomActionCommand(@SerializedName("_type") override val type: String)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        handler.ucipHandler.customActionCommand()
    }
}
