package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

/**
 * The licensee's game lock: games listed in the blocked-games file (at pathToConfig) open only
 * with the password.
 */
class GameLockScreen(
    @SerializedName("enabled") val isEnabled: Boolean = false,
    @SerializedName("path_to_config") val pathToConfig: String = "",
    @SerializedName("password") val password: String? = null
) {
    /**
     * Stays null until set, and while it is null no game is locked.
     */
    var blockedGames: BlockedGames? = null

    /**
     * Ids must match exactly. A missing file or games list locks nothing.
     */
    fun isGameLocked(gameId: String): Boolean = blockedGames?.games?.contains(gameId) == true

    class BlockedGames(@SerializedName("games") val games: List<String>? = null)
}
