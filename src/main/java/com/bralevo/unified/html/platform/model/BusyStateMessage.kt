/*
 * Reports the game's busy state to the host, read from JSON.
 */
package com.bralevo.unified.html.platform.model

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.platform.ClientPlatform

class BusyStateMessage(id: Long) : Message(id) {

    /**
     * Filled from the JSON key busy; stays false when that key is missing.
     */
    @SerializedName("busy")
    private var isBusy: Boolean = false

    override fun execute(platform: ClientPlatform) {
        platform.onGameBusy(isBusy)
    }
}
