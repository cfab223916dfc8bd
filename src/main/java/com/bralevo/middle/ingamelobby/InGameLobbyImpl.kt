package com.bralevo.middle.ingamelobby

import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository

/**
 * The in-game lobby; games open it through the lobby (Lobby.openInGameLobby) and reach no member
 * of it here.
 */
class InGameLobbyImpl(repository: Repository, gamesRepository: GamesRepository) : InGameLobby
