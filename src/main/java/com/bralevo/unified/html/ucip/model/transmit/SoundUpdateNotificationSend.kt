/*
 * Gson turns it into a message with the mute flag, the volume and a fixed _type tag that names the
 * message kind for the game.
 */
package com.bralevo.unified.html.ucip.model.transmit

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.ucip.SOUND_UPDATE_NOTIFICATION_SEND

/**
 * Tells the game the host's sound state.
 */
class SoundUpdateNotificationSend(
        @SerializedName("mute") val isMute: Boolean,
        @SerializedName("volume") val volume: Int) {
    @SerializedName("_type")
    val type: String = SOUND_UPDATE_NOTIFICATION_SEND
}
