package com.bralevo.game.download

import android.content.Context

import com.bralevo.game.GameLayer
import com.bralevo.gameplatform.utils.FileFinder
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.downloadmanager.DownloadManager
import com.bralevo.middle.recentlyplayed.RecentlyPlayed
import com.bralevo.unified.commons.model.GameInfo

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * Finds the installed native games whose version differs from the one the config gives, or that
 * lack the translation of the player's language, and marks them to be updated: the recently played
 * ones are updated first, the rest when they are launched.
 */
class GameUpdateHelper(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val repository: Repository,
    private val gamesRepository: GamesRepository,
    @Suppress("UNUSED_PARAMETER") downloadManager: DownloadManager,
    private val gamePackageManager: GamePackageManager,
    private val recentlyPlayed: RecentlyPlayed,
    private val gamesStateSubject: PublishSubject<GameLayer.StateChangedEvent>,
    private val gameDownloadHelper: GameDownloadHelper
) {

    /**
     * Runs once the delete an update starts with is done.
     */
    interface CompletableAction {
        fun onCompleted()
    }

    /**
     * Installed games whose version no longer matches the config wait for their update.
     */
    fun onStart() {
        // Only Installed records are read, so a game already waiting for an update isn't marked
        // again.
        installedGames().filter { isOutdated(it) }.forEach { markForUpdate(it) }
    }

    fun hasTranslation(language: String): Single<Boolean> = Single.fromCallable {
        // Only engine 2 games are checked. With none installed, the result is true.
        installedGames().filter { it.engineType == TRANSLATED_ENGINE }.all { hasTranslationFile(it, language) }
    }.subscribeOn(Schedulers.io())

    /**
     * A game not on the device has nothing to translate.
     */
    fun hasTranslation(gameInfo: GameInfo, language: String): Single<Boolean> = Single.fromCallable {
        // Unlike the other overload, this one sets no scheduler and runs on the subscriber's
        // thread.
        !isInstalled(gameInfo) || hasTranslationFile(gameInfo, language)
    }

    fun updateGames(engineType: Int) {
        updateGames(engineType, installedGames().filter { it.engineType == engineType })
    }

    fun updateGames(engineType: Int, gamesToUpdate: List<GameInfo>) {
        val recent = recentlyPlayed.recentlyPlayedList.map { it.id }.toSet()
        // The engine filter applies to a given list too, so games of other engines, or games not
        // installed, are skipped.
        gamesToUpdate.filter { it.engineType == engineType && isInstalled(it) }.forEach { game ->
            markForUpdate(game)
            // A recently played game is deleted and downloaded again straight away. The others are
            // only marked.
            if (game.id in recent) gameDownloadHelper.deleteGame(game, object : CompletableAction {
                override fun onCompleted() = gameDownloadHelper.startDownload(game)
            })
        }
    }

    private fun markForUpdate(gameInfo: GameInfo) {
        // A game without a record is left unmarked.
        val info = GameDownloadInfoProvider.getGameDownloadInfo(gameInfo.id) ?: return
        info.state = GameState.WaitingForUpdate
        GameDownloadInfoProvider.saveGameDownloadInfo(info)
        gamesStateSubject.onNext(GameLayer.StateChangedEvent())
    }

    private fun isOutdated(gameInfo: GameInfo): Boolean {
        // With no configured version a game is never outdated. A record with no version differs
        // from any configured one.
        val configured = repository.configs.gameContent.gameTechnologiesSettings[gameInfo.gameTechnology]?.setting?.getGameVersion(gameInfo.id)
        return configured != null && configured != GameDownloadInfoProvider.getGameDownloadInfo(gameInfo.id)?.gameVersion
    }

    private fun isInstalled(gameInfo: GameInfo): Boolean =
        GameDownloadInfoProvider.getGameDownloadInfo(gameInfo.id)?.state == GameState.Installed

    private fun installedGames(): List<GameInfo> = gamesRepository.getGames(true).filter { isInstalled(it) }

    /**
     * Looks for the language's JSON file in the game's folder, for example en.json for "en".
     */
    private fun hasTranslationFile(gameInfo: GameInfo, language: String): Boolean =
        FileFinder().findFileInDir(gamePackageManager.getGameDir(gameInfo), "$language$TRANSLATION_EXTENSION") != null

    companion object {
        private const val TRANSLATED_ENGINE = 2
        private const val TRANSLATION_EXTENSION = ".json"
    }
}
