/*
 * Message that reports a game error to the NetEnt handler when executed.
 */
package com.bralevo.unified.html.netent.models

import com.bralevo.unified.html.MessageHandler

class GameError : NetEntMessage(type = "gameError") {

    override fun execute(handler: MessageHandler) {
        handler.netEntHandler.gameError()
    }
}
