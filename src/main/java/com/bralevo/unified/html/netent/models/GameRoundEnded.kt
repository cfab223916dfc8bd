/*
 * Message that tells the NetEnt handler a game round has ended when executed.
 */
package com.bralevo.unified.html.netent.models

import com.bralevo.unified.html.MessageHandler

class GameRoundEnded : NetEntMessage(type = "gameRoundEnded") {

    override fun execute(handler: MessageHandler) {
        handler.netEntHandler.gameRoundEnded()
    }
}
