package com.bralevo.middle.ums.message.data

/**
 * The player data a window session can subscribe to, by id, and the key it has in a player info
 * change.
 */
enum class PlayerInfo(val id: Int, val infoName: String) {
    /**
     * infoName equals the GetPlayerInfoData field that holds the same value.
     */
    ACCOUNT_BUSINESS_PHASE(106, "accountBusinessPhase")
}
