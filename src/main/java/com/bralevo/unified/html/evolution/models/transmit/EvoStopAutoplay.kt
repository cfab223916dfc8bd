/*
 * Outgoing message whose JSON, under the "event" key, asks the game to stop autoplay.
 */
package com.bralevo.unified.html.evolution.models.transmit

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.evolution.evoStopAutoplay

data class EvoStopAutoplay(
    @SerializedName("event")
    val event: String = evoStopAutoplay,
)
