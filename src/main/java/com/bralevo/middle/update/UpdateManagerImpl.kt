/*
 * Checks whether the app and its downloadable game content are up to date, and runs an app
 * self-update either by opening a Play Store link or by downloading an APK and starting the system
 * installer. Version answers and the update type come from a delegate that is chosen lazily from
 * licensee settings. An APK update is exposed as a BehaviorSubject fed by a DownloadManager
 * listener, and subscribing to it starts or resumes the download. The fields currentDownload,
 * updateSubject and currentUpdateType are set together when a download begins and cleared together
 * when it is installed or fails. The game checks compare stored and per-game versions with the
 * repository config and pass any that differ to the game layer.
 */
package com.bralevo.middle.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.bralevo.game.GameWrapperFactory
import com.bralevo.game.download.GameDownloadInfoProvider
import com.bralevo.middle.Lobby
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.R
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.downloadmanager.DownloadItem.State
import com.bralevo.middle.downloadmanager.DownloadItemProvider
import com.bralevo.middle.downloadmanager.DownloadManager
import com.bralevo.middle.downloadmanager.DownloadService.DownloadServiceListener
import com.bralevo.middle.update.cache.ImagesCacheManager
import com.bralevo.unified.commons.model.GameInfo.GameTechnology
import com.bralevo.unified.commons.model.GameTechnologySetting
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.utils.Logger
import com.bralevo.utils.Utils
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Holds at most one APK update at a time; isUpdateActive reports true from the moment the subject
 * is created until clearDownload runs.
 */
class UpdateManagerImpl(private val context: Context, private val middleLayer: IMiddleLayer, lobby: Lobby) :
    UpdateManager {

    /**
     * Built on the first getDelegate call and reused for the life of this instance.
     */
    private var mUpdateDelegate: UpdateDelegate? = null
    private val imagesCacheManager: ImagesCacheManager = ImagesCacheManager(middleLayer.settings, middleLayer.getUrls, lobby)

    /**
     * While non-null, update() hands back this subject, so repeated calls join the running
     * download instead of starting another.
     */
    private var updateSubject: BehaviorSubject<UpdateEvent>? = null
    /**
     * Saved when the APK download starts so the end event can report which kind of update it was.
     */
    private var currentUpdateType: Int = 0

    /**
     * DownloadManager reports every download to the listener, so each callback first checks the
     * item id against this one.
     */
    private var currentDownload: DownloadItem? = null

    private val downloadServiceListener = object : DownloadServiceListener {
        override fun onProgress(downloadItem: DownloadItem, downloadedSize: Long, totalSize: Long) {
            if (currentDownload != null && currentDownload!!.id == downloadItem.id) {
                // For example, 512 of 2048 bytes gives 0.25 * 100, which rounds to a progress of
                // 25.
                val progress = Math.round(downloadedSize.toDouble() / totalSize * 100).toInt()
                notifyNext(UpdateEvent.downloadProgressEvent(progress))
            }
        }

        override fun stateChanged(downloadItem: DownloadItem) {
            if (currentDownload != null && currentDownload!!.id == downloadItem.id) {
                when (downloadItem.state) {
                    State.Downloading -> updateSubject!!.onNext(UpdateEvent.downloadBeginEvent())
                    State.Downloaded -> {
                        if (downloadItem.downloadedFilesCount > 0) {
                            notifyNext(UpdateEvent.downloadEndEvent(currentUpdateType))
                            // Read before completing, because a completed BehaviorSubject drops
                            // its observers. With no observer the file is not installed yet and
                            // the state is kept. A later update() call then sees the Downloaded
                            // state in doOnSubscribe and installs it.
                            val hasObservers = updateSubject!!.hasObservers()
                            notifyCompleted()
                            if (hasObservers) {
                                handleUpdateDownloaded(downloadItem)
                            }
                        } else {
                            // A download that finishes with no files is reported to subscribers as
                            // an IOException.
                            notifyError(IOException())
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        override fun onFailed(downloadItem: DownloadItem, exception: Exception?) {
            if (currentDownload != null && currentDownload!!.id == downloadItem.id) {
                notifyError(exception)
                // Clearing the state on failure lets the next update() call build a new download.
                finishDownload()
            }
        }
    }

    /**
     * Installs the first downloaded file, then clears the shared state, which makes isUpdateActive
     * false.
     */
    private fun handleUpdateDownloaded(downloadItem: DownloadItem) {
        if (downloadItem.downloadedFilesCount > 0) {
            val originalFile = copyFileToInternalMemory(downloadItem.files[0] as File)
            installApk(originalFile)
        }
        finishDownload()
    }

    /**
     * Deletes any earlier copy with the same name, then copies the file into the app's private
     * files directory and makes it readable by all users for the installer. Copy errors are only
     * logged, and the File for the internal path is returned either way.
     */
    private fun copyFileToInternalMemory(originalFile: File): File {
        context.deleteFile(originalFile.name)
        val internalFile: File
        try {
            val `in` = FileInputStream(originalFile)
            val out = context.openFileOutput(originalFile.name, Context.MODE_PRIVATE)
            val buf = ByteArray(1024)
            var len: Int = `in`.read(buf)
            // read returns -1 at end of stream, so the loop stops on any non-positive count.
            while (len > 0) {
                out.write(buf, 0, len)
                len = `in`.read(buf)
            }
            out.flush()
            `in`.close()
            out.close()
        } catch (e: FileNotFoundException) {
            Logger.e(e)
        } catch (e: IOException) {
            Logger.e(e)
        }

        internalFile = File(context.filesDir, originalFile.name)
        internalFile.setReadable(true, false)
        return internalFile
    }

    override fun checkUpdates(): Completable {
        // andThen subscribes to the app version check only after the game checks complete, so an
        // error in the game checks skips it.
        return checkGamesVersions().andThen(checkVersion())
    }

    override fun checkAppVersion(): Completable {
        return checkVersion()
    }

    private fun checkVersion(): Completable {
        // Google Play builds leave the whole check to the delegate. Other builds turn a "not
        // latest" answer into an update-available error.
        return if (context.resources.getBoolean(R.bool.is_google_play_build)) {
            getDelegate().checkGooglePlayVersion()
        } else {
            getDelegate().isLatestVersion()
                .flatMapCompletable { isCurrentLatest -> if (isCurrentLatest) Completable.complete() else updateException() }
                .onErrorResumeNext(onErrorResumeNext)
        }
    }

    private fun checkGamesVersions(): Completable {
        // The boolean result is discarded by toCompletable, so the game checks run after every
        // successful read, not only after an app update.
        return checkAppWasUpdated()
            .doOnSuccess {
                checkGamesWereUpdated()
                checkGamesWithUniqueGameVersion()
            }
            .toCompletable()
    }

    /**
     * If the app is already the latest version, the stream fails with NoUpdateAvailableException.
     * Otherwise it fetches the update type and builds the update stream for it.
     */
    override fun update(): Observable<UpdateEvent> {
        return if (updateSubject != null) {
            wrappedUpdateSubject()
        } else getDelegate().isLatestVersion()
            .flatMap { isLatestVersion -> if (isLatestVersion) Single.error<Int>(UpdateManager.NoUpdateAvailableException()) else getDelegate().updateType() }
            .flatMapObservable { updateType -> createUpdateObservable(updateType) }
    }

    override fun checkImagesCache(): Completable {
        return imagesCacheManager.clearCacheIfNeeded()
    }

    override fun isUpdateActive(): Boolean {
        return updateSubject != null
    }

    // Only an available update is passed on; other failures of the version check are ignored
    private val onErrorResumeNext = Function<Throwable, Completable> { throwable ->
        if (throwable is UpdateManager.UpdateAvailableException) Completable.error(throwable) else Completable.complete()
    }

    /**
     * Always ends in an error: ForceUpdateAvailableException when the type equals FORCE_UPDATE,
     * otherwise OptionalUpdateAvailableException.
     */
    private fun updateException(): Completable {
        return getDelegate().updateType()
            .flatMapCompletable { updateType ->
                Completable.error(if (updateType == UrlTemplatesUpdateDelegate.FORCE_UPDATE) UpdateManager.ForceUpdateAvailableException()
                    else UpdateManager.OptionalUpdateAvailableException())
            }
    }

    /**
     * A URL with either Play Store prefix opens the store. Any other URL is downloaded as an APK.
     */
    private fun createUpdateObservable(updateType: Int): Observable<UpdateEvent> {
        return getDelegate().getUpdateUrl(updateType)
            .toObservable()
            .switchMap { updateUrl: String ->
                if (updateUrl.startsWith(PLAY_STORE_URL_PREXIX_HTTP) || updateUrl.startsWith(PLAY_STORE_URL_PREXIX_HTTPS)) {
                    playStoreUpdateObservable(updateUrl)
                } else {
                    apkDownloadUpdateObservable(updateType, updateUrl)
                }
            }
    }

    private fun playStoreUpdateObservable(url: String): Observable<UpdateEvent> {
        // The store intent fires on each subscription and emits one empty event.
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-Activity
        // context.
        return Observable.fromCallable {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
            UpdateEvent.emptyEvent()
        }
    }

    private fun apkDownloadUpdateObservable(updateType: Int, url: String): Observable<UpdateEvent> {
        val uri = Uri.parse(url)
        val path = uri.lastPathSegment
        val completePath = DESTINATION_PATH_PREFIX + context.packageName + DESTINATION_PATH_SUFFIX + path
        val dest = File(context.filesDir, completePath)
        currentUpdateType = updateType
        currentDownload = DownloadItemProvider.get().forSimpleUrl(url, dest)
        // The listener is registered before the subject exists. Callbacks that arrive earlier only
        // reach the null-safe notify methods, except the Downloading branch.
        DownloadManager.get().addListener(downloadServiceListener)
        updateSubject = BehaviorSubject.create()
        return wrappedUpdateSubject()
    }

    private fun wrappedUpdateSubject(): Observable<UpdateEvent> {
        return updateSubject!!
            .doOnSubscribe {
                if (currentDownload != null) {
                    when (currentDownload!!.state) {
                        State.Non, State.Paused, State.Canceled, State.Failed -> DownloadManager.get()!!.download(currentDownload!!)
                        State.Downloaded -> handleUpdateDownloaded(currentDownload!!)
                        else -> {
                        }
                    }
                }
            }
            .toFlowable(BackpressureStrategy.LATEST)
            .toObservable()
            .distinct()
    }

    private fun installApk(apkFile: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val apkUri = FileProvider.getUriForFile(context, context.packageName, apkFile)
            context.grantUriPermission(context.packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } else {
            // Older versions use a plain file URI, which depends on the world-readable copy made
            // earlier. Start failures are only logged.
            val intent = Intent(Intent.ACTION_VIEW)
            try {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.applicationContext.startActivity(intent)
            } catch (e: Exception) {
                Logger.e(e)
                Logger.e("FAILED TO COPY APK FILE AS WORLD READABLE")
            }
        }
    }

    private fun clearDownload() {
        // Runs while currentDownload is still set, because it needs the item id before the field
        // is nulled.
        DownloadItemProvider.get().cleanUp(currentDownload!!.id)
        DownloadManager.get()!!.removeListener(downloadServiceListener)
        currentDownload = null
        // Nulling the subject makes isUpdateActive false and lets update() start a new download.
        updateSubject = null
    }

    private fun finishDownload() {
        DownloadManager.get()!!.removeListener(downloadServiceListener)
        clearDownload()
    }

    /**
     * The notify helpers do nothing when there is no active subject.
     */
    private fun notifyNext(updateEvent: UpdateEvent) {
        updateSubject?.onNext(updateEvent)
    }

    private fun notifyCompleted() {
        updateSubject?.onComplete()
    }

    private fun notifyError(error: Throwable?) {
        updateSubject?.onError(error!!)
    }

    /**
     * Saves the current build number on every call. The result is true only on the first call
     * after the stored number differs from the one in the about info.
     */
    override fun checkAppWasUpdated(): Single<Boolean> {
        return middleLayer.settings.getAboutInfo()
            .map { aboutInfo ->
                val currentCode = middleLayer.settings.getCustomInt(CURRENT_APP_BUILD_NUMBER)
                val newVersion = aboutInfo.buildNumber
                middleLayer.settings.setCustomInt(CURRENT_APP_BUILD_NUMBER, newVersion)
                currentCode != newVersion
            }
    }

    /**
     * Only technology entries with a non-NULL key and setting are checked, and only when their
     * engine type is downloadable. An update is requested when the configured gamesVersion
     * differs, ignoring case, from the stored value, or when engine type 2 lacks a translation for
     * the current language. The new version is then stored so the same mismatch does not trigger
     * again. blockingGet blocks the calling thread.
     */
    private fun checkGamesWereUpdated() {
        val settings = middleLayer.settings
        val repository = middleLayer.repository
        val gameLayer = middleLayer.gameLayer
        for ((technology, value) in repository.configs.gameContent.gameTechnologiesSettings
            .filter { (key, value) ->
                GameTechnology.NULL.value != key && value.setting != GameTechnologySetting.NULL
            }
        ) {
            val key = technology + GAME_ENGINE_RESOURCES_VERSION
            val settingCustomValue = settings.getCustomString(key)
            val technologySetting = value.setting
            if (GameWrapperFactory.isGameTypeDownloadable(technologySetting.engineType)) {
                // && binds tighter than ||, so the translation check applies only to engine type
                // 2.
                if (technologySetting.gamesVersion != null && !technologySetting.gamesVersion.equals(
                        settingCustomValue,
                        ignoreCase = true
                    ) ||
                    technologySetting.engineType == 2 && !gameLayer.hasTranslation(
                        Utils.getLanguage(
                            context,
                            repository
                        )
                    )
                        .blockingGet()
                ) {
                    gameLayer.updateGames(technologySetting.engineType)
                    technologySetting.gamesVersion?.let { settings.setCustomValue(key, it) }
                }
            }
        }
    }

    /**
     * Collects lobby games whose downloaded version differs from the configured unique version,
     * grouped by engine type. It then makes one updateGames call per engine type. Codes missing
     * from the lobby or with no download info are skipped.
     */
    private fun checkGamesWithUniqueGameVersion() {
        val repository = middleLayer.repository
        val gameLayer = middleLayer.gameLayer
        val gamesMap = HashMap<Int, MutableList<LobbyGameInfo>>()
        val iterator = repository.configs.gameContent.gameTechnologiesSettings
            .filter { (_, value) -> value.setting.gamesUniqueVersion != null }
            .iterator()

        while (iterator.hasNext()) {
            for (uniqueGameVersion in iterator.next().value.setting.gamesUniqueVersion!!) {
                for (code in uniqueGameVersion.gameCodes.iterator()) {
                    val lobbyGameInfo = middleLayer.lobbyRepository.getLobbyGame(code) ?: continue
                    val gameDownloadInfo = GameDownloadInfoProvider.getGameDownloadInfo(lobbyGameInfo.id)

                    if (gameDownloadInfo != null && uniqueGameVersion.version != gameDownloadInfo.gameVersion) {
                        // Creates the list for an engine type when its first mismatched game is
                        // found.
                        if (gamesMap[lobbyGameInfo.engineType] == null) {
                            gamesMap[lobbyGameInfo.engineType] = ArrayList()
                        }
                        gamesMap[lobbyGameInfo.engineType]?.add(lobbyGameInfo)
                    }
                }
            }
        }
        for ((key, value) in gamesMap) {
            gameLayer.updateGames(key, value)
        }
    }

    /**
     * External JSON config selects ExternalJsonUpdateDelegate; otherwise
     * UrlTemplatesUpdateDelegate is used. Changing the licensee setting afterwards has no effect
     * on the cached delegate.
     */
    private fun getDelegate(): UpdateDelegate {
        if (mUpdateDelegate == null) {
            mUpdateDelegate = if (middleLayer.repository.licenseeSettings.isExternalConfigEnabled) {
                ExternalJsonUpdateDelegate(middleLayer, context)
            } else UrlTemplatesUpdateDelegate(middleLayer, context)
        }
        return mUpdateDelegate!!
    }

    companion object {
        private const val CURRENT_APP_BUILD_NUMBER = "currentBuildNumber"
        /**
         * Appended to a technology key to form the settings key that holds that technology's
         * stored games version.
         */
        private const val GAME_ENGINE_RESOURCES_VERSION = "_gameEngineResourcesVersion"
        private const val PLAY_STORE_URL_PREXIX_HTTP = "http://play.google.com/"
        private const val PLAY_STORE_URL_PREXIX_HTTPS = "https://play.google.com/"
        private const val DESTINATION_PATH_PREFIX = "Android/data/"
        private const val DESTINATION_PATH_SUFFIX = "/files/"
    }
}
