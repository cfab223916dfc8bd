/*
 * Incoming deposit request; executing it calls showDeposit on the handler's Evolution receiver and
 * reads no data from the message.
 */
package com.bralevo.unified.html.evolution.models.receive

import com.bralevo.unified.html.MessageHandler
import com.bralevo.unified.html.evolution.evoShowDeposit
import com.bralevo.unified.html.evolution.models.EvolutionMessage

class EvoDeposit : EvolutionMessage(evoShowDeposit) {
    override fun execute(handler: MessageHandler) {
        handler.evolutionHandler.showDeposit()
    }
}
