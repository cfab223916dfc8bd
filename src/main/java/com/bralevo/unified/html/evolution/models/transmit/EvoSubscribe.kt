/*
 * Outgoing subscribe command; by default its JSON names game-lifecycle as the event to receive,
 * which EvolutionMapper decodes into EvoGameLifecycle.
 */
package com.bralevo.unified.html.evolution.models.transmit

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.evolution.evoEventSubscribe
import com.bralevo.unified.html.evolution.evoGameLifecycle

data class EvoSubscribe(
    @SerializedName("command")
    val command: String = evoEventSubscribe,

    @SerializedName("event")
    val event: String = evoGameLifecycle,
)
