/*
 * Base type for parsed SG messages. toString shows only the type, which defaults to the literal
 * text null.
 */
package com.bralevo.unified.html.scientificgames.model.receive

import com.bralevo.unified.html.ExecutableMessage

abstract class SGMessage(open val type: String = "null") : ExecutableMessage() {

    override fun toString(): String {
        return "Message[\"_gcmevent\":$type]"
    }
}
