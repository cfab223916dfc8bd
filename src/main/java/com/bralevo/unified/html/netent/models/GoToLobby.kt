/*
 * Message that asks the NetEnt handler to go to the lobby.
 */
package com.bralevo.unified.html.netent.models

import com.bralevo.unified.html.MessageHandler

class GoToLobby : NetEntMessage(type = "goToLobby") {

    override fun execute(handler: MessageHandler) {
        handler.netEntHandler.goToLobby()
    }
}
