/*
 * Defines a game request with no payload of its own, built with the companion's fixed ID, whose
 * toString adds that ID to the parent's text.
 */
package com.bralevo.casino.gateway.game.messages.common

import com.bralevo.casino.gateway.game.messages.AbstractGameRequest

@SuppressWarnings("unused", "RedundantSuppression")
class ServerTimeRequest : AbstractGameRequest(ID) {

    override fun toString(): String {
        return "ServerTimeRequest [" + "ID=" + this.id + ", " + super.toString() + "]"
    }

    companion object {

        private val id: Int = 48505

        val ID: Int
            get() = id
    }
}
