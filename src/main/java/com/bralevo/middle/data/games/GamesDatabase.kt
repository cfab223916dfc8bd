package com.bralevo.middle.data.games

import com.bralevo.middle.model.favorites.FavoriteAction
import com.bralevo.middle.model.favorites.GameRecord
import com.bralevo.unified.commons.model.GameInfo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.realm.Realm

/**
 * The player's game records in the app's Realm database (its default configuration): favourites,
 * the favourite actions waiting for the server, recently played games and bets per line.
 */
class GamesDatabase {

    private val favoriteActionsSubject = PublishSubject.create<FavoriteAction>()

    fun getFavoritesCount(): Int = read { it.where(GameRecord::class.java).equalTo(IS_FAVORITE, true).count().toInt() }

    fun isFavorite(gameId: String): Boolean = read { record(it, gameId)?.isFavorite == true }

    /**
     * Marks the game and keeps the action until the server takes it; emits the action.
     */
    fun addFavoriteAction(gameId: String, isFavorite: Boolean): Observable<FavoriteAction> = Observable.fromCallable {
        val now = System.currentTimeMillis()
        val action = FavoriteAction(gameId, isFavorite, now)
        write { realm ->
            val record = record(realm, gameId) ?: GameRecord(gameId)
            record.isFavorite = isFavorite
            record.favoritesChangeDate = now
            realm.insertOrUpdate(record)
            realm.insertOrUpdate(action)
        }
        action
    }.doOnNext { favoriteActionsSubject.onNext(it) }

    fun removeFavoriteActions(games: List<String>): Completable = Completable.fromAction {
        write { realm -> realm.where(FavoriteAction::class.java).`in`(GAME_ID, games.toTypedArray()).findAll().deleteAllFromRealm() }
    }

    /**
     * The favourites, the last marked first.
     */
    fun getFavorites(): Observable<List<GameRecord>> = Observable.fromCallable {
        read { realm ->
            realm.copyFromRealm(realm.where(GameRecord::class.java).equalTo(IS_FAVORITE, true).findAll())
                .sortedByDescending { it.favoritesChangeDate }
        }
    }

    /**
     * The server's favourites become this device's, except games with an action of their own not
     * yet taken by the server.
     */
    fun mergeWithFavoritesFromServer(games: List<String>): Completable = Completable.fromAction {
        write { realm ->
            val pending = realm.where(FavoriteAction::class.java).findAll().map { it.gameId }.toSet()
            realm.where(GameRecord::class.java).equalTo(IS_FAVORITE, true).findAll()
                .filter { it.id !in games && it.id !in pending }
                .forEach { realm.insertOrUpdate(realm.copyFromRealm(it).apply { isFavorite = false }) }
            games.filter { it !in pending }.forEach { gameId ->
                val record = record(realm, gameId) ?: GameRecord(gameId, favoritesChangeDate = System.currentTimeMillis())
                record.isFavorite = true
                realm.insertOrUpdate(record)
            }
        }
    }

    /**
     * The actions waiting for the server, then each new one.
     */
    fun getFavoriteActions(): Observable<FavoriteAction> =
        Observable.fromIterable(read { realm -> realm.copyFromRealm(realm.where(FavoriteAction::class.java).findAll()) })
            .concatWith(favoriteActionsSubject)

    /**
     * The games played, the last played first.
     */
    fun getRecentlyPlayed(): Single<List<GameRecord>> = Single.fromCallable {
        read { realm ->
            realm.copyFromRealm(realm.where(GameRecord::class.java).greaterThan(LAST_PLAYED_DATE, 0L).findAll())
                .sortedByDescending { it.lastPlayedDate }
        }
    }

    fun saveLastPlayedDate(gameInfo: GameInfo, time: Long): Completable = update(gameInfo.id) { it.lastPlayedDate = time }

    fun removeLastPlayedDate(gameInfo: GameInfo): Completable = update(gameInfo.id) { it.lastPlayedDate = 0L }

    fun getBetsPerLine(gameId: String): Single<LongArray> = Single.fromCallable {
        read { realm ->
            record(realm, gameId)?.betsPerLine?.split(',')?.filter { it.isNotEmpty() }?.map { it.toLong() }?.toLongArray()
                ?: LongArray(0)
        }
    }

    fun saveBetsPerLine(gameId: String, betsPerLine: LongArray): Completable =
        update(gameId) { it.betsPerLine = betsPerLine.joinToString(",") }

    private fun update(gameId: String, change: (GameRecord) -> Unit): Completable = Completable.fromAction {
        write { realm -> realm.insertOrUpdate((record(realm, gameId) ?: GameRecord(gameId)).also(change)) }
    }

    private fun record(realm: Realm, gameId: String): GameRecord? =
        realm.where(GameRecord::class.java).equalTo(ID, gameId).findFirst()?.let { realm.copyFromRealm(it) }

    private fun <T> read(query: (Realm) -> T): T = Realm.getDefaultInstance().use(query)

    private fun write(transaction: (Realm) -> Unit) = Realm.getDefaultInstance().use { realm ->
        realm.executeTransaction { transaction(it) }
    }

    companion object {
        private const val ID = "id"
        private const val GAME_ID = "gameId"
        private const val IS_FAVORITE = "isFavorite"
        private const val LAST_PLAYED_DATE = "lastPlayedDate"
    }
}
