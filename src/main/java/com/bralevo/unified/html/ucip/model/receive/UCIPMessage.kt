package com.bralevo.unified.html.ucip.model.receive

import com.bralevo.unified.html.ExecutableMessage

/**
 * A UCIP message from the game, named by its "_type"; subclasses read the type from the JSON.
 */
abstract class UCIPMessage(open val type: String) : ExecutableMessage() {
    /**
     * Only the type shows in the string; other fields are left out.
     */
    override fun toString(): String = "Message[\"_type\":$type]"
}
