/*
 * Base for incoming Evolution messages; it holds the event name that toString prints as a
 * JSON-like label.
 */
package com.bralevo.unified.html.evolution.models

import com.bralevo.unified.html.ExecutableMessage

abstract class EvolutionMessage(
    open val type: String = "null"
) : ExecutableMessage() {
    override fun toString(): String = "Message[\"event\":${type}]"
}
