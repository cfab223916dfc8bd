package com.bralevo.unified.html.igt

import com.google.gson.Gson
import com.bralevo.unified.html.igt.model.receive.AudioEnabled
import com.bralevo.unified.html.igt.model.receive.CloseGame
import com.bralevo.unified.html.igt.model.receive.GameInit
import com.bralevo.unified.html.igt.model.receive.IGTMessage
import com.bralevo.unified.html.igt.model.receive.InsufficientFunds
import com.bralevo.unified.html.igt.model.receive.WagerComplete
import com.bralevo.unified.html.igt.model.receive.WagerStarted
import com.bralevo.unified.utils.Logger

import org.json.JSONObject

/**
 * Utility collection to determine the type of incoming IGTMessages
 */
object IGTMapper {
    /**
     * JSON key whose value selects the message class.
     */
    private const val MESSAGE = "message"
    val gson = Gson()
    /**
     * Message names missing from this map are dropped by map and yield null.
     */
    private val messageTypes = hashMapOf(
        GAME_INIT to GameInit::class.java,
        CLOSE_GAME to CloseGame::class.java,
        AUDIO_ENABLED to AudioEnabled::class.java,
        WAGER_STARTED to WagerStarted::class.java,
        WAGER_COMPLETE to WagerComplete::class.java,
        INSUFFICIENT_FUNDS to InsufficientFunds::class.java
    )

    /**
     * Parses the incoming Json [messageJson] and maps it to an [IGTMessage]
     * @return An [IGTMessage] or null if the received message contained an unknown command or could not be parsed
     */
    fun map(messageJson: String): IGTMessage? {
        return try {
            Logger.d("JsPostMessage", messageJson)
            // A missing message key or malformed JSON throws here and is caught below, giving
            // null.
            val messageName = JSONObject(messageJson).getString(MESSAGE)
            messageTypes[messageName]?.let {
                // Gson parses the whole payload into the class registered for that name.
                gson.fromJson(messageJson, it) as IGTMessage
            }
        } catch (exception: Exception) {
            Logger.e(exception)
            null
        }
    }
}
