package com.bralevo.middle.favorites

import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.network.Network
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The player's favourite games, kept in the games database; the list is read again on each change.
 */
class FavoritesImpl(
    @Suppress("unused") private val network: Network,
    @Suppress("unused") private val userService: UserService,
    private val gamesRepository: GamesRepository,
    @Suppress("unused") private val analytics: Analytics
) {
    private val changes = BehaviorSubject.createDefault(Unit)

    fun getFavorites(): Observable<List<LobbyGameInfo>> = changes.switchMap {
        gamesRepository.getFavorites().map { records -> records.mapNotNull { gamesRepository.getLobbyGame(it.id) } }
    }

    fun isFavorite(gameInfo: GameInfo): Boolean = gamesRepository.isFavorite(gameInfo.id)

    fun addFavorite(gameInfo: GameInfo) {
        setFavorite(gameInfo, true)
    }

    fun removeFavorite(gameInfo: GameInfo) {
        setFavorite(gameInfo, false)
    }

    private fun setFavorite(gameInfo: GameInfo, isFavorite: Boolean) {
        gamesRepository.addFavoriteAction(gameInfo.id, isFavorite).subscribe({ changes.onNext(Unit) }, { it.printStackTrace() })
    }
}
