package com.bralevo.middle.suggestedgames

import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.unified.commons.model.LobbyGameInfo

/**
 * The recently played category: the played games, followed, where the licensee has suggestions
 * on, by the lobby's other games marked as suggested.
 */
class SuggestedGamesImpl(private val gamesRepository: GamesRepository, private val repository: Repository) {

    fun getMergedGamesList(recentlyPlayed: List<LobbyGameInfo>): List<LobbyGameInfo> {
        // With suggestions off, the played list is returned unchanged.
        if (!repository.licenseeSettings.isSuggestedGamesEnabled) return recentlyPlayed
        // Played games are never repeated. For example, played [A, B] and lobby [B, C, D] give [A,
        // B, C, D], with C and D marked as suggested.
        val played = recentlyPlayed.map { it.id }.toSet()
        val suggested = gamesRepository.getLobbyGames()
            .filterNot { it.id in played }
            .map { LobbyGameInfo(it).apply { isSuggestedGame = true } }
        return recentlyPlayed + suggested
    }
}
