package com.bralevo.unified.externalpage

import com.bralevo.unified.commons.model.servertime.ServerTimeOffsetInfo
import io.reactivex.functions.Consumer

/**
 * The server time the page asked for goes to the page.
 */
class ServerTimeSuccessConsumer(private val view: ExternalPageContract.View) : Consumer<ServerTimeOffsetInfo> {
    override fun accept(serverTime: ServerTimeOffsetInfo) {
        // Passed on unchanged; sendServerTime turns it into JSON for the page.
        view.sendServerTime(serverTime)
    }
}
