package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler

/**
 * The game asks the host to open one of its pages, or the given URL.
 */
class OpenPageCommand(@SerializedName("_type") override val type: String,
                @SerializedName("pageId") val pageId: String,
                @SerializedName("url") val url: String?)
    : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        // A missing URL becomes the empty string, so the handler always gets a non-null URL.
        handler.ucipHandler.openPageCommand(pageId, url ?: "")
    }
}
