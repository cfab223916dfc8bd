package com.bralevo.middle.data.games

import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.GameContentConfig
import com.bralevo.middle.model.config.filters.FilterData
import com.bralevo.middle.model.favorites.FavoriteAction
import com.bralevo.middle.model.favorites.GameRecord
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The lobby's games and categories from the game content config, and what the player did with
 * them (favourites, recently played, bets), kept in the games database.
 */
interface GamesRepository {

    /**
     * Picks lobby games.
     */
    interface Filter : ContentFilter.Predicate<LobbyGameInfo>

    fun getFavoritesCount(): Int
    fun setGameContentConfig(gameContentConfig: GameContentConfig)
    fun setGameContentConfig(gameContentConfig: GameContentConfig, assetsCdn: String?)
    fun setBuiltInGameContentConfig(builtInGameContentConfig: GameContentConfig)
    fun getCategories(type: Int): List<Category>
    fun getCategory(id: String): Category?
    fun getGames(): List<GameInfo>
    fun getGames(skipContentFilter: Boolean): List<GameInfo>
    fun getGame(gameId: String, searchFullGameList: Boolean = false): GameInfo?
    fun getLobbyGames(): List<LobbyGameInfo>
    fun getLobbyGames(filter: Filter): List<LobbyGameInfo>
    fun getLobbyGames(category: Category): List<LobbyGameInfo>
    fun getLobbyGames(skipContentFilter: Boolean): List<LobbyGameInfo>
    fun getGameFilters(): List<FilterData>
    fun getLobbyGame(gameId: String, searchFullGameList: Boolean = false): LobbyGameInfo?
    /**
     * The lobby's games that are on the device, ready to play.
     */
    fun getDownloadedGames(): List<LobbyGameInfo>
    fun addFavoriteAction(gameId: String, isFavorite: Boolean): Observable<FavoriteAction>
    fun removeFavoriteActions(games: List<String>): Completable
    fun getFavorites(): Observable<List<GameRecord>>
    fun mergeWithFavoritesFromServer(games: List<String>): Completable
    fun isFavorite(gameId: String): Boolean
    fun getFavoriteActions(): Observable<FavoriteAction>
    fun getRecentlyPlayed(): Single<List<GameRecord>>
    fun saveLastPlayedDate(gameInfo: GameInfo, time: Long): Completable
    fun removeLastPlayedDate(gameInfo: GameInfo): Completable
    fun getBetsPerLine(gameId: String): Single<LongArray>
    fun saveBetsPerLine(gameId: String, betsPerLine: LongArray): Completable
    fun setUseDefaultCdn(isUseDefaultCdn: Boolean)
    fun getLocalizedGameType(lobbyGameInfo: LobbyGameInfo): String
    fun getImsGameId(externalId: String): String
}
