/*
 * Message that tells the NetEnt handler autoplay has stopped when executed.
 */
package com.bralevo.unified.html.netent.models

import com.bralevo.unified.html.MessageHandler

class AutoplayStopped : NetEntMessage(type = "autoplayStopped") {

    override fun execute(handler: MessageHandler) {
        handler.netEntHandler.autoplayStopped()
    }
}
