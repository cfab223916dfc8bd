/*
 * Parsed for the reload type. Its url is nullable because the JSON may omit it, and it goes to the
 * handler unchanged.
 */
package com.bralevo.unified.html.scientificgames.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

internal class Reload(
        @SerializedName("gcmevent")
        override val type: String,
        @SerializedName("url")
        val url: String?)
    : SGMessage() {

    override fun execute(handler: MessageHandler) {
        handler.sgHandler.reload(url)
    }
}
