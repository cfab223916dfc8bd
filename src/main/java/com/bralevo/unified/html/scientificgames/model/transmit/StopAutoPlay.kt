/*
 * Outgoing message with one serialized field, id, which always holds stopAutoplay.
 */
package com.bralevo.unified.html.scientificgames.model.transmit

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.scientificgames.STOP_AUTO_PLAY

class StopAutoPlay {

    @SerializedName("id")
    val type: String = STOP_AUTO_PLAY
}
