package com.bralevo.game

import android.app.Activity

import com.bralevo.game.download.GameDownloadInfo
import com.bralevo.game.download.GameState
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.multiple.MultipleGamesActivity

import io.reactivex.Observable

/**
 * HTML games (engine 3) and live games (engine 4): played from their page in the game screen, so
 * there is nothing to download; live games have no demo and no quick switch.
 */
class HtmlGameWrapper(engineType: Int, gameType: String, private val isLive: Boolean) : GameTypeWrapper(engineType, gameType) {

    override val isDemoModeSupported: Boolean get() = !isLive

    override val isQuickSwitchSupported: Boolean get() = !isLive

    /**
     * getGameSize and startDownload rely on this: they throw for games of these engines.
     */
    override val isDownloadable = false

    /**
     * Emits one empty list, then completes.
     */
    override val observeDownloadedGames: Observable<List<String>> = Observable.just(emptyList())

    override fun startGame(activity: Activity, params: LaunchGameParams) {
        activity.startActivity(MultipleGamesActivity.createIntent(activity, params), params.options)
    }

    /**
     * Always reported as installed at 100 percent, because there is nothing to fetch. The record
     * is built here and never stored.
     */
    override fun createDownloadInfo(gameInfo: GameInfo): GameDownloadInfo =
        GameDownloadInfo(gameInfo.id, GameState.Installed, 100)

    /**
     * Nothing to prepare, and no record is saved.
     */
    override fun prepareForDownloading(gameInfo: GameInfo, dependencies: List<String>) {}

    override fun hasGamesFromPreviousBuilds(): Boolean = false

    override fun removeGamesFromPreviousBuilds(): List<String> = emptyList()
}
