package com.bralevo.game

import com.bralevo.unified.commons.model.LobbyGameInfo

import io.reactivex.Completable
import io.reactivex.Single

/**
 * The games installed on the device and the rules of their downloads: the Wi-Fi only switch, the
 * limit of games, the free space, and the removal of games not played for long.
 */
interface GameManagement {
    val autoRemovingStatus: Boolean
    val readyToPlayGames: List<LobbyGameInfo>
    /**
     * In bytes.
     */
    val freeSpace: Long

    /**
     * Nothing runs until the Completable is subscribed.
     */
    fun removeGames(games: List<LobbyGameInfo>): Completable

    /**
     * The installed games not played within the auto-removing period.
     */
    fun observeSuggestedForRemovingGames(): Single<List<LobbyGameInfo>>

    /**
     * Persisted in settings, so the choice outlives the process.
     */
    fun setWifiOnly(isWifiOnly: Boolean)

    fun onWifiOnly(): Boolean

    /**
     * False when downloads are for Wi-Fi only and the device is not on Wi-Fi.
     */
    fun checkWifiOnly(): Boolean

    /**
     * False when as many games as the limit allows are already installed or downloading.
     */
    fun checkGameLimit(): Boolean
}
