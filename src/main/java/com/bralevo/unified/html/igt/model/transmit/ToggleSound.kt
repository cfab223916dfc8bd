/*
 * Outgoing message named "cust2rgToggleSound" that carries the sound state as a String under
 * "Params"; it uses the default version, and its execute does nothing.
 */
package com.bralevo.unified.html.igt.model.transmit

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler
import com.bralevo.unified.html.igt.model.receive.IGTMessage

class ToggleSound(@SerializedName("Params") val isSoundEnabled: String) : IGTMessage("cust2rgToggleSound") {
    override fun execute(handler: MessageHandler) = Unit
}
