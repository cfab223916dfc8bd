package com.bralevo.unified.html.ucip.model.transmit

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.ucip.VISIBILITY_CHANGE_NOTIFICATION

/**
 * Tells the game it was hidden (paused) or shown again.
 */
class VisibilityChangeNotification(@SerializedName("visible") val isVisible: Boolean) {
    /**
     * Written as "_type" beside "visible"; false means the game was hidden.
     */
    @SerializedName("_type")
    val type: String = VISIBILITY_CHANGE_NOTIFICATION
}
