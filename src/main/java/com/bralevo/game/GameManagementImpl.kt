/*
 * Implements GameManagement over the game layer's per-game states, the games repository and the
 * settings. The ready list, the removal suggestions and the game limit all start from lobby games
 * with a downloadable engine type and re-read their states on every call.
 */
package com.bralevo.game

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.bralevo.game.download.GameState
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.settings.Settings
import com.bralevo.unified.commons.model.LobbyGameInfo

import io.reactivex.Completable
import io.reactivex.Single

import java.util.concurrent.TimeUnit

class GameManagementImpl(
    private val context: Context,
    private val gameLayer: GameLayer,
    private val gamesRepository: GamesRepository,
    private val settings: Settings
) : GameManagement {

    override val autoRemovingStatus: Boolean
        get() = settings.autoRemovingStatus

    override val readyToPlayGames: List<LobbyGameInfo>
        get() = downloadableGames().filter { gameLayer.getGameState(it) == GameState.Installed }

    /**
     * Bytes usable by the app on the volume holding its files directory.
     */
    override val freeSpace: Long
        get() = context.filesDir.usableSpace

    /**
     * Nothing is removed until the Completable is subscribed; a failing removal stops the rest and
     * errors it.
     */
    override fun removeGames(games: List<LobbyGameInfo>): Completable = Completable.fromAction {
        games.forEach { gameLayer.removeGame(it) }
    }

    override fun observeSuggestedForRemovingGames(): Single<List<LobbyGameInfo>> = gamesRepository.getRecentlyPlayed().map { records ->
        val lastPlayed = records.associate { it.id to it.lastPlayedDate }
        // A game with no record counts as last played at 0 and is always suggested; with a 30-day
        // period, a game played 31 days ago is suggested and one played 29 days ago is not.
        val playedSince = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(settings.autoRemovingPeriod.toLong())
        readyToPlayGames.filter { (lastPlayed[it.id] ?: 0L) < playedSince }
    }

    override fun setWifiOnly(isWifiOnly: Boolean) {
        settings.setCustomValue(KEY_WIFI_ONLY, isWifiOnly)
    }

    override fun onWifiOnly(): Boolean = settings.getCustomBool(KEY_WIFI_ONLY, false)

    override fun checkWifiOnly(): Boolean = !onWifiOnly() || isOnWifi()

    override fun checkGameLimit(): Boolean {
        val limit = settings.gameLimit
        // A limit of zero or less means no limit.
        if (limit <= 0) return true
        // Every state but NotInstalled takes a slot; with a limit of 5, four taken passes and five
        // fail.
        val taken = downloadableGames().count {
            when (gameLayer.getGameState(it)) {
                GameState.NotInstalled -> false
                else -> true
            }
        }
        return taken < limit
    }

    private fun downloadableGames(): List<LobbyGameInfo> =
        gamesRepository.getLobbyGames(true).filter { GameWrapperFactory.isGameTypeDownloadable(it.engineType) }

    private fun isOnWifi(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Missing capabilities, as with no active network, count as not on Wi-Fi.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    companion object {
        /**
         * setWifiOnly and onWifiOnly share this key; an unset value reads as false.
         */
        private const val KEY_WIFI_ONLY = "load_by_wifi_only"
    }
}
