/*
 * Parsed for the gameAnimationComplete type. Executing it calls the SG handler's matching
 * callback, and the stored type is not passed on.
 */
package com.bralevo.unified.html.scientificgames.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

internal class GameAnimationComplete(
        @SerializedName("gcmevent")
    override val type: String)
    : SGMessage() {

    override fun execute(handler: MessageHandler) {
        handler.sgHandler.gameAnimationComplete()
    }
}
