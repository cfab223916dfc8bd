package com.bralevo.unified.multiple

import com.bralevo.unified.commons.GamesLobbyInterface

/**
 * The lobby as the game screens reach it; the game layer sets it when it starts.
 */
object MultipleGamesPlatform {
    /**
     * Null until init. getLobby throws IllegalStateException before then, and a later init
     * replaces the lobby.
     */
    private var lobby: GamesLobbyInterface? = null

    @JvmStatic
    fun init(lobby: GamesLobbyInterface) {
        this.lobby = lobby
    }

    @JvmStatic
    fun getLobby(): GamesLobbyInterface = checkNotNull(lobby) { "MultipleGamesPlatform is not initialized" }
}
