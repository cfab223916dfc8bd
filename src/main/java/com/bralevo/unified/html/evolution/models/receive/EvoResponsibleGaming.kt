/*
 * Incoming request for responsible-gaming modals; executing it calls showResponsibleGaming on the
 * handler's Evolution receiver and uses no fields from the message.
 */
package com.bralevo.unified.html.evolution.models.receive

import com.bralevo.unified.html.MessageHandler
import com.bralevo.unified.html.evolution.evoShowResponsibleGaming
import com.bralevo.unified.html.evolution.models.EvolutionMessage

class EvoResponsibleGaming : EvolutionMessage(evoShowResponsibleGaming) {
    override fun execute(handler: MessageHandler) {
        handler.evolutionHandler.showResponsibleGaming()
    }
}
