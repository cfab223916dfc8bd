/*
 * Holds no bet value beyond _type; running it only notifies the UCIP handler that the bet changed.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

/**
 * The player changed the bet.
 */
class BetUpdateNotification(@SerializedName("_type") override val type: String)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        handler.ucipHandler.betUpdateNotification()
    }
}
