/*
 * Incoming game-init message, with no data of its own; executing it calls gameInit on the
 * handler's IGT handler.
 */
package com.bralevo.unified.html.igt.model.receive

import com.bralevo.unified.html.MessageHandler

class GameInit(message: String, version: String) : IGTMessage(message, version) {
    override fun execute(handler: MessageHandler) {
        handler.igtHandler.gameInit()
    }
}
