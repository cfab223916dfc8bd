package com.bralevo.game.download

import android.content.Context

import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository

import io.reactivex.Completable

/**
 * Installs the native games that ship with the app (their packages in the assets' pre-downloaded
 * games folder) the first time they are not yet on the device.
 */
class GamePreDownloadManager(
    private val context: Context,
    private val gamePackageManager: GamePackageManager,
    private val gamesRepository: GamesRepository,
    private val repository: Repository
) {

    fun unpackPreDownloadedGames(): Completable = Completable.fromAction {
        val packages = context.assets.list(PRE_DOWNLOADED_FOLDER) ?: emptyArray()
        for (packageName in packages) {
            val gameInfo = gamesRepository.getGame(packageName.removeSuffix(PACKAGE_EXTENSION), true) ?: continue
            if (GameDownloadInfoProvider.getGameDownloadInfo(gameInfo.id)?.state == GameState.Installed) continue
            val installed = context.assets.open("$PRE_DOWNLOADED_FOLDER/$packageName").use { gamePackageManager.install(gameInfo, it) }
            if (installed) {
                GameDownloadInfoProvider.saveGameDownloadInfo(
                    // The version the config gives the game, as a downloaded game records it.
                    GameDownloadInfo(gameInfo.id, GameState.Installed, 100,
                        repository.configs.gameContent.gameTechnologiesSettings[gameInfo.gameTechnology]?.setting?.getGameVersion(gameInfo.id),
                        System.currentTimeMillis())
                )
            }
        }
    }

    companion object {
        private const val PRE_DOWNLOADED_FOLDER = "predownloaded_games"
        private const val PACKAGE_EXTENSION = ".zip"
    }
}
