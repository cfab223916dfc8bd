/*
 * Incoming ready notice; executing it tells the handler's Evolution receiver that the game is
 * loaded and can be interacted with.
 */
package com.bralevo.unified.html.evolution.models.receive

import com.bralevo.unified.html.MessageHandler
import com.bralevo.unified.html.evolution.evoReady
import com.bralevo.unified.html.evolution.models.EvolutionMessage

class EvoReady : EvolutionMessage(evoReady) {
    override fun execute(handler: MessageHandler) {
        handler.evolutionHandler.applicationReady()
    }
}
