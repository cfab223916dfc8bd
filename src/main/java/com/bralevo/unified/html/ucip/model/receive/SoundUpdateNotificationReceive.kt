/*
 * The JSON field mute maps to isMute. True means the player muted the game, and the flag goes to
 * the handler as it is.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

/**
 * The player muted or unmuted the game's sound.
 */
class SoundUpdateNotificationReceive(@SerializedName("_type") override val type: String,
                @SerializedName("mute") val isMute: Boolean)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        handler.ucipHandler.soundUpdateNotification(isMute)
    }
}
