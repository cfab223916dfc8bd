/*
 * Incoming unload message, built for both application-unload and session-invalid events; executing
 * it calls applicationUnload on the handler's Evolution receiver.
 */
package com.bralevo.unified.html.evolution.models.receive

import com.bralevo.unified.html.MessageHandler
import com.bralevo.unified.html.evolution.evoApplicationUnload
import com.bralevo.unified.html.evolution.models.EvolutionMessage

class EvoUnload : EvolutionMessage(evoApplicationUnload) {
    override fun execute(handler: MessageHandler) {
        handler.evolutionHandler.applicationUnload()
    }
}
