/*
 * Message that tells the NetEnt handler autoplay has started when executed.
 */
package com.bralevo.unified.html.netent.models

import com.bralevo.unified.html.MessageHandler

class AutoplayStarted : NetEntMessage(type = "autoplayStarted") {

    override fun execute(handler: MessageHandler) {
        handler.netEntHandler.autoplayStarted()
    }
}
