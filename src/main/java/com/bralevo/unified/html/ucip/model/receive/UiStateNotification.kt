/*
 * The JSON busy flag is forwarded as it is: true when the game's UI turns busy, false when it
 * becomes idle.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

/**
 * The game's UI became busy or idle.
 */
class UiStateNotification(@SerializedName("_type") override val type: String,
                @SerializedName("busy") val isBusy: Boolean)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        handler.ucipHandler.uiStateNotification(isBusy)
    }
}
