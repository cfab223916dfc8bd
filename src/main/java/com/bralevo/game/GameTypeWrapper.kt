package com.bralevo.game

import android.app.Activity

import com.bralevo.game.download.GameDownloadInfo
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameInfo

import io.reactivex.Observable

/**
 * What the game layer needs of one game engine: how its games start, whether they are downloaded
 * and what is known of their downloads, and which modes they support.
 */
abstract class GameTypeWrapper(val engineType: Int, val gameType: String) {

    abstract val isDemoModeSupported: Boolean

    abstract val isQuickSwitchSupported: Boolean

    abstract val isDownloadable: Boolean

    /**
     * The codes of the engine's games on the device.
     */
    abstract val observeDownloadedGames: Observable<List<String>>

    /**
     * Opens the game from the given activity.
     */
    abstract fun startGame(activity: Activity, params: LaunchGameParams)

    abstract fun createDownloadInfo(gameInfo: GameInfo): GameDownloadInfo

    abstract fun prepareForDownloading(gameInfo: GameInfo, dependencies: List<String>)

    /**
     * True while games left by an earlier build are still on the device.
     * removeGamesFromPreviousBuilds takes them out.
     */
    abstract fun hasGamesFromPreviousBuilds(): Boolean

    /**
     * Takes the games an earlier build of the app left on the device out of it and gives their
     * codes, so they can be downloaded again.
     */
    abstract fun removeGamesFromPreviousBuilds(): List<String>

    /**
     * A game belongs to this wrapper only by its engine type. gameType plays no part in the match.
     */
    open fun isGameSupported(gameInfo: GameInfo): Boolean = gameInfo.engineType == engineType
}
