package com.bralevo.game

import android.app.Activity

import com.bralevo.game.download.GameDownloadInfo
import com.bralevo.game.download.GameDownloadInfoProvider
import com.bralevo.game.download.GameState
import com.bralevo.gameplatform.NCGamePlatform
import com.bralevo.gameplatform.dynamicload.ModuleResource
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameInfo

import io.reactivex.Observable

/**
 * Native games (engines 1 and 2): downloaded as packages into the game platform's modules and
 * started by the platform's launcher.
 */
class NativeGameWrapper(engineType: Int, gameType: String) : GameTypeWrapper(engineType, gameType) {

    override val isDemoModeSupported = true

    override val isQuickSwitchSupported = true

    override val isDownloadable = true

    /**
     * A getter, so each call builds an Observable that reads the engine folder when subscribed,
     * not when the wrapper is built.
     */
    override val observeDownloadedGames: Observable<List<String>>
        get() = Observable.fromCallable { installedGames() }

    override fun startGame(activity: Activity, params: LaunchGameParams) {
        NCGamePlatform.get().launcher.launch(activity, params)
    }

    /**
     * A game with no stored record gets a fresh one (NotInstalled, 0 percent). It is not saved
     * here.
     */
    override fun createDownloadInfo(gameInfo: GameInfo): GameDownloadInfo =
        GameDownloadInfoProvider.getGameDownloadInfo(gameInfo.id) ?: GameDownloadInfo(gameInfo.id)

    /**
     * The game's folder is made ready and its record starts the download from nothing.
     */
    override fun prepareForDownloading(gameInfo: GameInfo, dependencies: List<String>) {
        (dependencies + gameInfo.id).forEach { ModuleResource.getGameDir(engineType, it).mkdirs() }
        // The record is saved only after the folders exist. Progress restarts at 0 even if an
        // earlier download got further.
        GameDownloadInfoProvider.saveGameDownloadInfo(GameDownloadInfo(gameInfo.id, GameState.Downloading, 0))
    }

    /**
     * Games on the device that no download record knows were put there by an earlier build.
     */
    override fun hasGamesFromPreviousBuilds(): Boolean = gamesFromPreviousBuilds().isNotEmpty()

    /**
     * Returns the codes whose folders it deleted. The list is read once, so what is returned is
     * exactly what was removed.
     */
    override fun removeGamesFromPreviousBuilds(): List<String> = gamesFromPreviousBuilds().onEach {
        ModuleResource.getGameDir(engineType, it).deleteRecursively()
    }

    /**
     * Every entry of the engine folder counts as a game code. The list is empty if the folder is
     * missing or can't be read.
     */
    private fun installedGames(): List<String> = ModuleResource.getEngineDir(engineType).list()?.toList() ?: emptyList()

    private fun gamesFromPreviousBuilds(): List<String> =
        installedGames().filter { GameDownloadInfoProvider.getGameDownloadInfo(it) == null }
}
