/*
 * Base for NetEnt events that keeps the event name and shows it in toString.
 */
package com.bralevo.unified.html.netent.models

import com.bralevo.unified.html.ExecutableMessage

abstract class NetEntMessage(open val type: String = "null") : ExecutableMessage() {

    /**
     * For example, GameReady prints as Message["event":gameReady].
     */
    override fun toString(): String = "Message[\"event\":$type]"
}
