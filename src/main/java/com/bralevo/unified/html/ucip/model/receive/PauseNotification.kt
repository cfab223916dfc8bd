/*
 * Holds the flag read from the JSON "pause" field and forwards it unchanged to the handler's
 * ucipHandler when executed.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

class PauseNotification(@SerializedName("_type") override val type: String,
                        @SerializedName("pause") val pause: Boolean)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        handler.ucipHandler.pauseNotification(this.pause)
    }
}
