/*
 * Base class for IGT messages in both directions: it holds the message name and a version, which
 * is serialized under "Version", while subclasses supply execute.
 */
package com.bralevo.unified.html.igt.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.ExecutableMessage

/**
 * The transmit classes omit the version, so they get "1.0.2".
 */
abstract class IGTMessage(val message: String, @SerializedName("Version") val version: String = "1.0.2") : ExecutableMessage() {

    /**
     * Only the message name is printed; the version is left out.
     */
    override fun toString(): String {
        return "IGTMessage(message='$message')"
    }
}
