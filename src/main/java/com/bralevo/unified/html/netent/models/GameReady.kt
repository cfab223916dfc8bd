/*
 * Message that tells the NetEnt handler the game is ready when executed.
 */
package com.bralevo.unified.html.netent.models

import com.bralevo.unified.html.MessageHandler

class GameReady : NetEntMessage(type = "gameReady") {

    override fun execute(handler: MessageHandler) {
        handler.netEntHandler.gameReady()
    }
}
