/*
 * Message that tells the NetEnt handler a game round has started when executed.
 */
package com.bralevo.unified.html.netent.models

import com.bralevo.unified.html.MessageHandler

class GameRoundStarted : NetEntMessage(type = "gameRoundStarted") {

    override fun execute(handler: MessageHandler) {
        handler.netEntHandler.gameRoundStarted()
    }
}
