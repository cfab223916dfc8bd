package com.bralevo.unified.html.ucip.model.transmit

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.ucip.INTERRUPT_GAME_PLAY_COMMAND

/**
 * Asks the game to stop its autoplay.
 */
class InterruptedGamePlayCommand {
    /**
     * Gson writes this field as "_type", with this constant as its value, so the game knows which
     * message this is.
     */
    @SerializedName("_type")
    val type: String = INTERRUPT_GAME_PLAY_COMMAND
}
