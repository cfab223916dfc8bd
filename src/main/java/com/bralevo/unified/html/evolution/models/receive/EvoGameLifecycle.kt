/*
 * Lifecycle message carrying table and game details. When executed, it passes on only the
 * interruptAllowed flag, asking the handler to show a busy modal.
 */
package com.bralevo.unified.html.evolution.models.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler
import com.bralevo.unified.html.evolution.evoGameLifecycle
import com.bralevo.unified.html.evolution.models.EvolutionMessage

class EvoGameLifecycle(
    @SerializedName("event")
    val event: String = evoGameLifecycle,

    @SerializedName("tableId")
    val tableId: String? = null,

    @SerializedName("virtualTableId")
    val virtualTableId: String? = null,

    @SerializedName("gameType")
    val gameType: String? = null,

    @SerializedName("gameVertical")
    val gameVertical: String? = null,

    @SerializedName("interruptAllowed")
    val interruptAllowed: Boolean = true

) : EvolutionMessage(event) {

    /**
     * A message that omits interruptAllowed keeps the default of true, so showBusy(true) is
     * called.
     */
    override fun execute(handler: MessageHandler) {
        handler.evolutionHandler.showBusy(interruptAllowed)
    }
}
