/*
 * Several field-less UCIP messages share this class, and execute switches on the _type string to
 * pick the handler callback. For example, a close error response type calls
 * closeGameErrorResponse.
 */
package com.bralevo.unified.html.ucip.model.receive

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.MessageHandler
import com.bralevo.unified.html.ucip.BETTING_PERIOD_END_NOTIFICATION
import com.bralevo.unified.html.ucip.BETTING_PERIOD_START_NOTIFICATION
import com.bralevo.unified.html.ucip.CLOSE_GAME_ERROR_RESPONSE

/**
 * The messages without fields that share one class; the type tells which.
 */
class DefaultMessage(@SerializedName("_type") override val type: String) : UCIPMessage(type) {

    override fun execute(handler: MessageHandler) {
        // Any other type matches no branch and does nothing, so a new field-less type has effect
        // only once it is added here.
        when (type) {
            CLOSE_GAME_ERROR_RESPONSE -> handler.ucipHandler.closeGameErrorResponse()
            BETTING_PERIOD_START_NOTIFICATION -> handler.ucipHandler.bettingPeriodStartNotification()
            BETTING_PERIOD_END_NOTIFICATION -> handler.ucipHandler.bettingPeriodEndNotification()
        }
    }
}
