/*
 * Outgoing message named "cust2rgsBalanceUpdated" that carries the balance as a Long under
 * "Params"; it uses the default version, and its execute does nothing.
 */
package com.bralevo.unified.html.igt.model.transmit

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler
import com.bralevo.unified.html.igt.model.receive.IGTMessage

class BalanceUpdated(@SerializedName("Params") val balance: Long) : IGTMessage("cust2rgsBalanceUpdated") {
    override fun execute(handler: MessageHandler) = Unit
}
