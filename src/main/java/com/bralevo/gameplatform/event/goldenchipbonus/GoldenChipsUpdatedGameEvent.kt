package com.bralevo.gameplatform.event.goldenchipbonus

import org.json.JSONObject

/**
 * The game's golden chips notification; showDebugNotification marks one sent from the debug
 * window.
 */
class GoldenChipsUpdatedGameEvent(val notification: JSONObject) {
    /**
     * False by default; set after construction only for debug-window sends.
     */
    var showDebugNotification = false
}
