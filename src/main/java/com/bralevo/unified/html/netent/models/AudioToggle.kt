/*
 * Wraps an audio toggle event and forwards its on/off flag to the NetEnt handler.
 */
package com.bralevo.unified.html.netent.models

import com.bralevo.unified.html.MessageHandler

class AudioToggle(array: Array<String>) : NetEntMessage(type = "audioToggle") {
    /**
     * The flag is the third array element; toBoolean is true only for "true" in any case.
     */
    val state = array[2].toBoolean()

    override fun execute(handler: MessageHandler) {
        handler.netEntHandler.audioToggle(state)
    }
}
