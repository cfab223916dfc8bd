/*
 * Native games are downloaded here. A game's package URL is built from the lobby's resources
 * server, and its download is started, paused or cancelled through the shared download manager.
 * Progress, state changes and failures come back through one listener. The listener maps each
 * download item to its game through the downloads map, then updates the stored record, emits a
 * state event and, once a download finishes, installs the package on the io thread. The listener
 * takes events only after onStart has registered it, and only for items this helper put in the
 * map.
 */
package com.bralevo.game.download

import android.content.Context

import com.bralevo.game.GameLayer
import com.bralevo.game.GameWrapperFactory
import com.bralevo.gameplatform.NCGamePlatform
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.downloadmanager.DownloadItemProvider
import com.bralevo.middle.downloadmanager.DownloadManager
import com.bralevo.middle.downloadmanager.DownloadService.DownloadServiceListener
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.IOException

/**
 * Downloads native games: a game's package comes from its resources server through the download
 * manager, with its progress told as it goes, and is installed into the game's folder; the game's
 * record follows each step.
 */
class GameDownloadHelper(
    private val context: Context,
    private val gamesRepository: GamesRepository,
    private val downloadManager: DownloadManager,
    private val gamePackageManager: GamePackageManager,
    private val gamesStateSubject: PublishSubject<GameLayer.StateChangedEvent>,
    private val gameErrorsSubject: PublishSubject<Throwable>,
    private val gameDownloadedSubject: PublishSubject<LobbyGameInfo>,
    private val okHttpClient: OkHttpClient
) {
    /**
     * Holds the live download item of each game by game id. startDownload puts an item in;
     * cancelDownload and a finished install take it out. gameIdOf searches this map in reverse, so
     * items not in it are ignored.
     */
    private val downloads = HashMap<String, DownloadItem>()
    /**
     * Every game's progress goes through this one subject; getGameDownloadProgressObservable
     * filters it down to a single game.
     */
    private val progressSubject = PublishSubject.create<GameLayer.ProgressEvent>()

    private val listener = object : DownloadServiceListener {
        // Gives the progress as a whole percent. For example, 512 of 2048 bytes gives 51200 / 2048
        // = 25. The multiplication is done in Long before narrowing, and an unknown total of 0
        // gives 0 rather than dividing by zero.
        override fun onProgress(downloadItem: DownloadItem, downloadedSize: Long, totalSize: Long) {
            val gameId = gameIdOf(downloadItem) ?: return
            val progress = if (totalSize > 0) (downloadedSize * 100 / totalSize).toInt() else 0
            updateRecord(gameId) { it.progress = progress }
            progressSubject.onNext(GameLayer.ProgressEvent(gameId, progress))
        }

        // Only a finished or paused download changes anything here. Other states leave the record
        // as startDownload set it.
        override fun stateChanged(downloadItem: DownloadItem) {
            val gameId = gameIdOf(downloadItem) ?: return
            when (downloadItem.state) {
                DownloadItem.State.Downloaded -> install(gameId)
                DownloadItem.State.Paused -> updateRecord(gameId) { it.state = GameState.Paused }
                else -> Unit
            }
        }

        // A failed download is stored as paused, so it can be resumed. A null exception is
        // replaced so the error stream always gets a Throwable.
        override fun onFailed(downloadItem: DownloadItem, exception: Exception?) {
            val gameId = gameIdOf(downloadItem) ?: return
            updateRecord(gameId) { it.state = GameState.Paused }
            gameErrorsSubject.onNext(exception ?: IOException("Download of $gameId failed"))
        }
    }

    /**
     * Downloads the app was stopped in are kept as paused.
     */
    fun onStart() {
        // The listener is registered first, so events from downloads the manager is still running
        // are not missed while the records are fixed.
        downloadManager.addListener(listener)
        // Reads every key in the preferences, which are the ids of every game that has a record.
        GameDownloadInfoProvider.getGameIds().forEach { gameId ->
            val info = GameDownloadInfoProvider.getGameDownloadInfo(gameId)
            // A record still marked Downloading with no item in this helper was left by an earlier
            // run. It is stored as Paused so the UI offers a resume, not a progress that never
            // moves.
            if (info?.state == GameState.Downloading && !downloads.containsKey(gameId)) {
                updateRecord(gameId) { it.state = GameState.Paused }
            }
        }
    }

    /**
     * The size of the game's package, as its server tells it.
     */
    fun getGameSize(gameInfo: GameInfo): Single<Long> = Single.fromCallable {
        // A HEAD request fetches only the headers. packageUrl throws here for a non-downloadable
        // engine, which surfaces as the Single's error.
        val request = Request.Builder().url(packageUrl(gameInfo)).head().build()
        // use closes the response on every path, including the throw below.
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("No package for ${gameInfo.id}: ${response.code()}")
            // A missing Content-Length header gives a size of 0. A value that is not a number
            // makes toLong throw, which fails the Single.
            response.header("Content-Length")?.toLong() ?: 0L
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * A paused game reuses its existing item, so the manager resumes the same item and target
     * file. A new item is made only on the first start.
     */
    fun startDownload(gameInfo: GameInfo) {
        val item = downloads.getOrPut(gameInfo.id) {
            DownloadItemProvider.get().forSimpleUrl(packageUrl(gameInfo), gamePackageManager.getPackageFile(gameInfo))
        }
        // The record says Downloading before the manager starts, so an early progress event finds
        // the right state.
        updateRecord(gameInfo.id) { it.state = GameState.Downloading }
        downloadManager.download(item)
    }

    /**
     * A cancel leaves the record alone, because cancelDownload removes it right after.
     */
    fun pauseDownload(gameInfo: GameInfo, isCancelled: Boolean) {
        downloads[gameInfo.id]?.let { downloadManager.pauseDownload(it) }
        if (!isCancelled) updateRecord(gameInfo.id) { it.state = GameState.Paused }
    }

    /**
     * The download is stopped before its item is cleaned up and its files deleted, so the manager
     * no longer writes to the package file while it goes.
     */
    fun cancelDownload(gameInfo: GameInfo) {
        pauseDownload(gameInfo, true)
        // The item leaves the map, so later events for it are ignored by gameIdOf.
        downloads.remove(gameInfo.id)?.let { DownloadItemProvider.get().cleanUp(it.id) }
        gamePackageManager.delete(gameInfo)
        GameDownloadInfoProvider.removeGameDownloadInfo(gameInfo.id)
        gamesStateSubject.onNext(GameLayer.StateChangedEvent())
    }

    /**
     * The game's files and record go; the action runs once they are gone.
     */
    fun deleteGame(gameInfo: GameInfo, action: GameUpdateHelper.CompletableAction?) {
        // File deletion runs on the io thread; the state event and the action come on the main
        // thread. On an error only gameErrorsSubject hears of it, and the action does not run.
        Completable.fromAction {
            gamePackageManager.delete(gameInfo)
            GameDownloadInfoProvider.removeGameDownloadInfo(gameInfo.id)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                gamesStateSubject.onNext(GameLayer.StateChangedEvent())
                action?.onCompleted()
            }, { gameErrorsSubject.onNext(it) })
    }

    /**
     * This is a hot stream, so subscribers see only events emitted after they subscribe.
     */
    fun getGameDownloadProgressObservable(gameInfo: GameInfo): Observable<GameLayer.ProgressEvent> =
        progressSubject.filter { it.gameId == gameInfo.id }

    /**
     * A game the repository does not know is skipped. Unpacking runs on the io thread, and
     * GamePackageManager.install deletes the package file afterwards.
     */
    private fun install(gameId: String) {
        val gameInfo = gamesRepository.getGame(gameId, true) ?: return
        Single.fromCallable { gamePackageManager.install(gameInfo, gamePackageManager.getPackageFile(gameInfo)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ installed ->
                downloads.remove(gameId)?.let { DownloadItemProvider.get().cleanUp(it.id) }
                // A successful unpack records the version the lobby reports, and the time of
                // install, as an Installed game at 100 percent.
                if (installed) {
                    updateRecord(gameId) {
                        it.state = GameState.Installed
                        it.progress = 100
                        it.gameVersion = NCGamePlatform.get().lobby.getGameVersionById(gameId)
                        it.installationDate = System.currentTimeMillis()
                    }
                    gamesRepository.getLobbyGame(gameId, true)?.let { gameDownloadedSubject.onNext(it) }
                } else {
                    // On a failed unpack the record is removed, so createDownloadInfo falls back
                    // to a fresh NotInstalled record.
                    GameDownloadInfoProvider.removeGameDownloadInfo(gameId)
                    gameErrorsSubject.onNext(IOException("Package of $gameId could not be installed"))
                }
            }, { gameErrorsSubject.onNext(it) })
    }

    /**
     * Reads, changes and saves the record, then emits a state event. A game with no record starts
     * from the defaults (NotInstalled, 0 percent).
     */
    private fun updateRecord(gameId: String, change: (GameDownloadInfo) -> Unit) {
        val info = GameDownloadInfoProvider.getGameDownloadInfo(gameId) ?: GameDownloadInfo(gameId)
        change(info)
        GameDownloadInfoProvider.saveGameDownloadInfo(info)
        gamesStateSubject.onNext(GameLayer.StateChangedEvent())
    }

    /**
     * Searches the map entries linearly for the item's id; it returns null for items this helper
     * does not hold.
     */
    private fun gameIdOf(downloadItem: DownloadItem): String? = downloads.entries.firstOrNull { it.value.id == downloadItem.id }?.key

    /**
     * A game's package is the zip named for the game in its resources folder, whose URL the lobby
     * gives without a closing slash.
     */
    private fun packageUrl(gameInfo: GameInfo): String {
        // Throws IllegalStateException for an engine type no downloadable wrapper serves.
        check(GameWrapperFactory.isGameTypeDownloadable(gameInfo.engineType)) { "${gameInfo.id} is not downloaded" }
        // For example, a resources URL R and game id g1 give R/g1.zip.
        return NCGamePlatform.get().lobby.getResourcesServerUrl(gameInfo.id) + "/" + gameInfo.id + PACKAGE_EXTENSION
    }

    companion object {
        private const val PACKAGE_EXTENSION = ".zip"
    }
}
