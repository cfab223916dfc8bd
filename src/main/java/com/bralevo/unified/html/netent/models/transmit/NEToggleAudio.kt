/*
 * Renders a set-audio command as JSON array text carrying the given flag.
 */
package com.bralevo.unified.html.netent.models.transmit

class NEToggleAudio(private val isSoundEnabled: Boolean) {

    override fun toString(): String {
        // The Boolean prints as true or false, so the text stays a valid JSON array.
        return "[\"set\",99999,\"audio\", $isSoundEnabled]"
    }
}
