/*
 * Handles both the game-round start and end messages, which share this class, by telling the
 * handler's ucipHandler whether a round is now running; any other _type value does nothing.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

class GameRoundNotification(@SerializedName("_type") override val type: String) : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        when (type) {
            "ucip.gameround.g2wGameRoundStartNotification" -> handler.ucipHandler.onGameRound(true)
            "ucip.gameround.g2wGameRoundEndNotification" -> handler.ucipHandler.onGameRound(false)
        }
    }
}
