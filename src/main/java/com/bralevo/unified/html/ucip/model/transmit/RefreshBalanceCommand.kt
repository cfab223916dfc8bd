package com.bralevo.unified.html.ucip.model.transmit

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.ucip.REFRESH_BALANCE_COMMAND

/**
 * Asks the game to read its balance again.
 */
class RefreshBalanceCommand {
    /**
     * Gson writes this field as "_type", with this constant as its value, so the game knows which
     * message this is.
     */
    @SerializedName("_type")
    val type: String = REFRESH_BALANCE_COMMAND
}
