/*
 * Carries a suite-opening command whose subpage and suiteId come from the JSON, and hands them to
 * the handler's ucipHandler when executed, with suiteId first and subpage second.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

class OpenGameSuiteCommand(@SerializedName("_type") override val type: String,
                           @SerializedName("subpage") val subpage: String,
                           @SerializedName("suiteId") val suiteId: String)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        handler.ucipHandler.openSuitePage(this.suiteId, this.subpage)
    }
}
