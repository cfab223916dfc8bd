/*
 * Turns a raw NetEnt JSON string into a NetEntMessage. The string must parse as an array of
 * strings whose first element is "event". The second element then picks a factory, and the factory
 * receives the whole array. Any other input yields null.
 */
package com.bralevo.unified.html.netent

import com.google.gson.Gson
import com.bralevo.unified.html.netent.models.AutoplayStarted
import com.bralevo.unified.html.netent.models.AutoplayStopped
import com.bralevo.unified.html.netent.models.AudioToggle
import com.bralevo.unified.html.netent.models.GameError
import com.bralevo.unified.html.netent.models.GameReady
import com.bralevo.unified.html.netent.models.GameRoundEnded
import com.bralevo.unified.html.netent.models.GameRoundStarted
import com.bralevo.unified.html.netent.models.GoToLobby
import com.bralevo.unified.html.netent.models.NetEntMessage
import com.bralevo.unified.utils.Logger

internal object NetEntMapper {

    private const val TYPE = "event"
    /**
     * Only the audioToggle factory reads the array; every other factory ignores it and builds a
     * message with no arguments.
     */
    private val messageTypes: HashMap<String, (Array<String>) -> NetEntMessage?> = hashMapOf(
            Pair(audioToggle, { message -> AudioToggle(message) }),
            Pair(gameReady, { GameReady() }),
            Pair(goToLobby, { GoToLobby() }),
            Pair(gameError, { GameError() }),
            Pair(gameRoundStarted, { GameRoundStarted() }),
            Pair(gameRoundEnded, { GameRoundEnded() }),
            Pair(autoplayStarted, { AutoplayStarted() }),
            Pair(autoplayStopped, { AutoplayStopped() })
    )

    private val gson = Gson()

    fun map(messageJson: String): NetEntMessage? =
            try {
                val message = gson.fromJson(messageJson, Array<String>::class.java)
                // For example, ["event","gameReady"] passes and maps to GameReady, while ["event"]
                // fails the size check.
                if (message.size >= 2 && TYPE == message[0]) {
                    // An unknown event name finds no factory, so the result is null and nothing is
                    // logged.
                    messageTypes[message[1]]?.invoke(message)
                } else null
            } catch (e: Exception) {
                // Input that is not a string array, JSON null, and exceptions thrown by a factory
                // all end here.
                Logger.e("Can't map NetEnt message: $messageJson")
                null
            }
}
