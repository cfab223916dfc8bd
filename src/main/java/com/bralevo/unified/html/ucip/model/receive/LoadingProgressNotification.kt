/*
 * Passes the progress number from the JSON to the handler unchanged; values are not clamped or
 * checked here.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

/**
 * The game's loading progress in percent.
 */
class LoadingProgressNotification(@SerializedName("_type") override val type: String,
                @SerializedName("progress") val progress: Int)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        handler.ucipHandler.loadingProgressNotification(progress)
    }
}
