/*
 * Builds the fixed JSON array text for a stop-autoplay call command.
 */
package com.bralevo.unified.html.netent.models.transmit

class NEStopAutoPlay {

    override fun toString(): String {
        return "[\"call\",99999,\"stopAutoplay\"]"
    }
}
