package com.bralevo.unified.html.ucip.model.transmit

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.ucip.CLOSE_GAME_REQUEST

/**
 * Asks the game to close; it answers with a close response.
 */
class CloseGameRequest {
    /**
     * A fixed type, and the request sends no other fields.
     */
    @SerializedName("_type")
    val type: String = CLOSE_GAME_REQUEST
}
