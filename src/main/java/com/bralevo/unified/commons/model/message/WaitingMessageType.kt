/*
 * Holds a mutable message type id; the companion defines one known id constant.
 */
package com.bralevo.unified.commons.model.message

class WaitingMessageType(var id: String) {

    companion object {
        const val HOLLAND_LIMITS = "rg:limits-setting"
    }
}
