/*
 * Runs the app's splash screen: on resume it checks runtime permissions, starts the splash video
 * and loads the initial configs followed by game list setup. The video and the config load finish
 * in either order. The splashVideoFinished and configsLoaded flags, plus the stored error, make
 * sure whichever finishes second triggers the success or error handling. Success may stop for a
 * notification permission dialog or the language selector. Otherwise it unpacks pre-downloaded
 * games, may offer games for removal, then opens the main screen with any push or deep link data.
 * Errors map to specific view screens or navigator destinations, chosen by exception type.
 */
package com.bralevo.unified.splashscreen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.webkit.URLUtil

import com.google.gson.Gson
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.configmanager.ImsConnectionException
import com.bralevo.middle.configmanager.JsonAdapter
import com.bralevo.middle.downloadmanager.DownloadItemProvider
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.location.strategy.LocationNotEnabledException
import com.bralevo.middle.maintenance.Maintenance
import com.bralevo.middle.model.config.DynamicErrorManager
import com.bralevo.middle.model.config.InstallerConfig
import com.bralevo.middle.model.config.InstallerMappings
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.network.Network
import com.bralevo.middle.regulation.LobbyRegulationManager
import com.bralevo.middle.update.UpdateManager
import com.bralevo.unified.R
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.utils.AppPreferences
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.main.gamelist.GameListInteractor
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.Utils

import java.io.File
import java.util.concurrent.TimeoutException

import rx.Completable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The action and dataUri constructor arguments are not kept as properties; they only reach the
 * fields below through processIntent in init.
 */
class SplashScreenPresenter(
    val context: Context,
    val middleLayer: MiddleLayer,
    private val view: SplashScreenContract.View,
    private val navigator: SplashScreenContract.Navigator,
    val checkMaintenancePage: Boolean,
    action: String?,
    dataUri: Uri?,
    val extras: Bundle?,
    val intentPackage: String?
) : SplashScreenContract.Presenter {

    /**
     * Set only for PUSH_OPEN intents and handed to the main screen unchanged.
     */
    private var pushBundle: Bundle? = null
    /**
     * Set for push and deep link intents; a non-null action also disables the automatic removal
     * suggestion in handleInitializationSuccess.
     */
    private var action: String? = null
    private var data: Uri? = null
    /**
     * True when the config load ended before the video did; splashVideoFinished() then replays the
     * stored outcome.
     */
    private var configsLoaded: Boolean = false
    private var configLoadingThrowable: Throwable? = null
    /**
     * While true, onResume shows the location screen instead of starting a new load;
     * loadInitialConfigs and retryClicked clear it.
     */
    private var locationUnresolvedWasGot: Boolean = false
    private var localSplashVideoAssetPath = "android.resource://%s/raw/splash_video"
    private var showLoginOnStart: Boolean = false
    /**
     * Kept so the update branches of handleInitializationError can persist it for processIntent to
     * restore on a later launch.
     */
    private var installerConfigJson: String? = null
    private var installerConfig: InstallerConfig? = null
    /**
     * Set when the user continues past an optional update, so a repeated
     * OptionalUpdateAvailableException does not reopen the update screen.
     */
    private var isOptionalUpdateCancelled = false
    protected var startEventTime: Long = 0

    protected var splashVideoFinished: Boolean = false

    /**
     * A live subscription here blocks a second loadInitialConfigs; onPause and retryClicked cancel
     * it.
     */
    private var configSubscription: Subscription? = null
    private var permissionSubscription: Subscription? = null

    /**
     * Handles now if the video already ended, otherwise only records completion for
     * splashVideoFinished() to act on.
     */
    private val onSuccessConfig = Action0 {
        if (splashVideoFinished) {
            handleInitializationSuccess()
        } else {
            configsLoaded = true
        }
    }
    /**
     * Stores the error alongside configsLoaded so splashVideoFinished() can pass it to
     * handleInitializationError instead of the success path.
     */
    private val onErrorConfig = Action1<Throwable> { throwable ->
        if (splashVideoFinished) {
            handleInitializationError(throwable)
        } else {
            configLoadingThrowable = throwable
            configsLoaded = true
        }
    }

    init {
        // The path must be formatted here because startPlaySplashVideo may play it as soon as
        // onResume runs.
        localSplashVideoAssetPath = String.format(localSplashVideoAssetPath, context.packageName)
        processIntent(action, dataUri, extras)
    }

    /**
     * Branches in priority order: unresolved location, no denied permissions (start loading),
     * permissions already asked and no request pending (show denied), otherwise request them.
     */
    override fun onResume() {
        view.showLoadingScreen(middleLayer.settings.isFirstLaunch)
        val permissionManager = middleLayer.permissionManager

        if (locationUnresolvedWasGot) {
            view.showCannotDetectLocation()
        } else if (!permissionManager.hasDeniedPermissions()) {
            startPlaySplashVideo()
            loadInitialConfigs(checkMaintenancePage)
        } else if (permissionManager.werePermissionsRequested() && !permissionManager.isPermissionRequestActive) {
            view.showPermissionsDenied(permissionManager.getDeniedPermissionGroupNameList())
        } else {
            // After the request completes the denied set is checked again, so a partial grant
            // still ends on the denied screen.
            permissionSubscription = permissionManager.requestDeniedPermissions()
                .subscribe {
                    if (permissionManager.hasDeniedPermissions()) {
                        view.showPermissionsDenied(permissionManager.getDeniedPermissionGroupNameList())
                    } else {
                        startPlaySplashVideo()
                        loadInitialConfigs(checkMaintenancePage)
                    }
                }
        }
    }

    /**
     * Redraws the loading screen only while a config load is still running.
     */
    override fun updateLoadingView() {
        configSubscription?.let {
            if (!it.isUnsubscribed) {
                view.showLoadingScreen(middleLayer.settings.isFirstLaunch)
            }
        }
    }

    /**
     * Resetting the permission manager makes the next onResume evaluate permissions from scratch;
     * processIntent only overwrites fields for the intent kinds it recognises.
     */
    override fun onNewIntent(intent: Intent) {
        // Reset permissions
        middleLayer.permissionManager.reset()

        processIntent(intent.action, intent.data, intent.extras)
        Logger.d("onNewIntent: " + intent.extras?.get("configJson"))
    }

    /**
     * Skipped entirely when the APK bundles a raw splash video. Otherwise, on the io thread, it
     * compares the licensee video URL with the cached one. If the URL is new or the file is
     * missing, it caches the URL, deletes any stale file and builds a download item for it.
     */
    internal fun loadSplashVideoFromNetworkIfNeed() {
        if (Utils.isRawResourceExist(context, SPLASH_VIDEO_FILE, RAW_TYPE, context.packageName)) {
            return
        }


        Single.fromCallable {
            val licenseSplashVideoUrl = middleLayer.repository.configs.licenseeSettings.splashVideoUrl ?: return@fromCallable null
            val cachedSplashVideoUrl = AppPreferences.instance(context).getSplashVideoUrl()
            val splashVideoFile = File(context.filesDir, SPLASH_VIDEO_FILE_WITH_FORMAT)

            if (licenseSplashVideoUrl.isNullOrBlank()) {
                return@fromCallable null
            }

            // if video url is in cache and equal provided license video url and video file exists
            if (!cachedSplashVideoUrl.isNullOrBlank() && cachedSplashVideoUrl.equals(licenseSplashVideoUrl, true) && splashVideoFile.exists()) {
                return@fromCallable null
            }

            // in other case save url to Cache and prepare downloadItem for downloading
            AppPreferences.instance(context).setSplashVideoUrl(licenseSplashVideoUrl)

            if (splashVideoFile.exists()) {
                splashVideoFile.delete()
            }
            return@fromCallable DownloadItemProvider
                .get().forSimpleUrl(licenseSplashVideoUrl, splashVideoFile)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }
    }

    /**
     * The file check runs on the io thread and the choice on the main thread. The bundled raw
     * video wins over the downloaded file. With neither, the video counts as finished at once, so
     * the config callbacks handle results directly.
     */
    internal fun startPlaySplashVideo() {
        if (splashVideoFinished) {
            return
        }

        Single.fromCallable { Pair(File(context.filesDir.toString() + "/${SPLASH_VIDEO_FILE_WITH_FORMAT}"), File(context.filesDir.toString() + "/${SPLASH_VIDEO_FILE_WITH_FORMAT}").exists()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<Pair<File, Boolean>> {
                override fun call(fileBooleanPair: Pair<File, Boolean>) {

                    if (Utils.isRawResourceExist(context, SPLASH_VIDEO_FILE, RAW_TYPE, context.packageName)) {
                        view.playSplashVideo(localSplashVideoAssetPath)
                        return
                    }

                    if (fileBooleanPair.second) {
                        view.playSplashVideo(fileBooleanPair.first!!.path)
                        return
                    }

                    splashVideoFinished = true
                }
            })
    }

    /**
     * After unsubscribing, the guard in loadInitialConfigs no longer blocks, so the next onResume
     * starts a fresh load.
     */
    override fun onPause() {
        if (permissionSubscription != null && !permissionSubscription!!.isUnsubscribed) {
            permissionSubscription!!.unsubscribe()
        }
        if (configSubscription != null && !configSubscription!!.isUnsubscribed) {
            configSubscription!!.unsubscribe()
        }
    }

    override fun onBackPressed() {
        closeApplication()
    }

    override fun onEnableServicesClicked() {
        // Reset permissions
        middleLayer.permissionManager.reset()
        navigator.navigateToApplicationInfo()
    }

    /**
     * Cancels any running load, then calls reloadConfig rather than loadInitialConfigs.
     * GameListInteractor is set up again and the result goes to the same callbacks, so the
     * splash-video rendezvous still applies.
     */
    override fun retryClicked() {
        locationUnresolvedWasGot = false

        // Unsubscribe from old subscription before starting new operation
        if (configSubscription != null && !configSubscription!!.isUnsubscribed) {
            configSubscription!!.unsubscribe()
        }

        view.showLoadingScreen(middleLayer.settings.isFirstLaunch)
        // LOAD_PHP and ENV_PATH come from the launch extras given to the constructor, not from
        // later intents.
        configSubscription = RxBridge.create(middleLayer.reloadConfig(extras?.getString("LOAD_PHP"), extras?.getString("ENV_PATH"))
            .andThen(GameListInteractor.init(middleLayer)))
            .subscribe(onSuccessConfig, onErrorConfig)
    }

    /**
     * The flag is set after the replay, so a config result arriving later is handled immediately
     * by onSuccessConfig or onErrorConfig.
     */
    override fun splashVideoFinished() {
        if (configsLoaded) {
            configLoadingThrowable?.let { handleInitializationError(it) } ?: handleInitializationSuccess()
        }
        splashVideoFinished = true
    }

    override fun goToSettingsClicked() = navigator.navigateToSettings()

    /**
     * Continuing skips the optional update, re-runs game list setup and proceeds with the success
     * path; declining exits the app.
     */
    override fun onBackFromUpdateScreen(isContinue: Boolean) {
        if (isContinue) {
            isOptionalUpdateCancelled = true
            RxBridge.create(GameListInteractor.init(middleLayer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action0 {
                    override fun call() = handleInitializationSuccess()
                })
        } else {
            closeApplication()
        }
    }

    /**
     * Navigation happens whether removal completes or fails, so an error never leaves the user on
     * the splash screen.
     */
    override fun removeGames(games: List<LobbyGameInfo>) {
        middleLayer.gameManagement.removeGames(games)
            .doOnError { Logger.e(it); navigateToNextScreen() }
            .doOnComplete { navigateToNextScreen() }
            .subscribe()
    }

    override fun navigateToNextScreen() {
        navigator.navigateToMainScreen(pushBundle, data, action, showLoginOnStart)
    }

    /**
     * Re-enters the success path; notificationPermissionDialogShown is already true by now, so the
     * dialog step is skipped.
     */
    override fun pushesAllowed() = handleInitializationSuccess()

    /**
     * A disabled location sets the flag so onResume keeps showing the location screen instead of
     * reloading.
     */
    override fun onLocationResolved(locationEnabled: Boolean) {
        if (locationEnabled) {
            retryClicked()
        } else {
            locationUnresolvedWasGot = true
            view.showCannotDetectLocation()
        }
    }

    private fun closeApplication() {
        middleLayer.analytics.trySendEvent(Events.just("exit"))
        middleLayer.invalidateOnExit()
        navigator.closeApplication()
    }

    /**
     * The flag and start time are reset even when a load is already running, in which case the
     * method returns without subscribing again.
     */
    internal fun loadInitialConfigs(checkMaintenancePage: Boolean) {
        locationUnresolvedWasGot = false
        startEventTime = System.currentTimeMillis()
        if (configSubscription != null && !configSubscription!!.isUnsubscribed) {
            return
        }

        configSubscription = RxBridge.create(
            middleLayer.loadInitialConfigs(
                checkMaintenancePage,
                extras?.getString("LOAD_PHP"),
                extras?.getString("ENV_PATH")
            ).andThen(GameListInteractor.init(middleLayer))
        )
            .subscribe(onSuccessConfig, onErrorConfig)
    }

    /**
     * Steps run in order and can stop early for the notification dialog or the language selector.
     * Those screens lead back here, through pushesAllowed for the dialog.
     */
    internal fun handleInitializationSuccess() {

        middleLayer.settings.isFirstLaunch = false
        // The dialog appears at most once; a null sdkConfig makes the == true check false, so no
        // dialog is shown.
        if (!middleLayer.settings.notificationPermissionDialogShown &&
            middleLayer.repository.sdkConfig?.values?.any { it.requiresPushPermission } == true) {

            middleLayer.settings.notificationPermissionDialogShown = true
            view.showNotificationPermissionDialog()
            return
        }

        middleLayer.settings.onAppLaunched()

        if (installerConfig != null) {
            InstallerMappings.initRepository(context, middleLayer.repository)
        }

        // Show language selection screen if language selector is enabled and no language is selected yet
        if (middleLayer.languageManager.languageSelectorEnabled() && !middleLayer.languageManager.languageSelected()) {
            navigator.navigateToLanguageSelector()
            return
        }

        middleLayer.gameLayer.removeUnnecessaryGames()
        // Unpacking runs on the io thread and must finish before the removal suggestion is read,
        // hence andThen below.
        val completable: Completable = RxBridge.create(middleLayer.gameLayer.unpackPreDownloadedGames())
            .subscribeOn(Schedulers.io())

        // Suggestions are computed only for plain launches (no push or deep link action) when both
        // the user's auto-removing status and the licensee setting allow it.
        val single: Single<List<LobbyGameInfo>> = if (action == null && middleLayer.gameManagement.autoRemovingStatus
            && middleLayer.repository.licenseeSettings.isAutomaticGameManagementEnabled) {
            RxBridge.create(middleLayer.gameManagement.observeSuggestedForRemovingGames())
        } else {
            Single.just(emptyList())
        }


        completable.andThen(single).subscribe(object : Action1<List<LobbyGameInfo>> {
            override fun call(suggestedGamesToRemove: List<LobbyGameInfo>) {

                // Computed before either branch because navigateToNextScreen, also reached later
                // from removeGames, reads this field.
                showLoginOnStart = (middleLayer.repository.configs.licenseeSettings.showLoginOnStart && !middleLayer.repository.userInfo.isLoggedIn)

                if (suggestedGamesToRemove.isEmpty()) {
                    navigateToNextScreen()
                } else {
                    showRemovalDialog(suggestedGamesToRemove)
                }
            }
        })
    }

    private fun showRemovalDialog(gamesForRemoval: List<LobbyGameInfo>) {
        view.showAutoRemovalDialog(gamesForRemoval)
    }

    /**
     * The first matching branch wins. For example, a TimeoutException only opens maintenance when
     * configs are initialised and maintenance is enabled; otherwise it reaches the cannot-connect
     * fallback.
     */
    private fun handleInitializationError(throwable: Throwable) {

        val showMaintenance = middleLayer.repository.isConfigInitialized && middleLayer.repository.licenseeSettings.isMaintenancePageEnabled

        when {
            throwable is LobbyRegulationManager.BlockedCountryException -> view.showBlockedCountry()
            throwable is LobbyRegulationManager.UnknownCountryException -> view.showUnknownCountry()
            throwable is LocationNotEnabledException -> view.showLocationNotEnabled(throwable)
            throwable is UpdateManager.GooglePlayForceUpdateAvailableException -> navigator.navigateToUpdateScreen(true, true)
            throwable is UpdateManager.GooglePlayOptionalUpdateAvailableException -> navigator.navigateToUpdateScreen(false, true)
            throwable is Network.NoInternetException -> view.showNoInternetError()
            // GetUrlsException with any other error code continues down the list and usually ends
            // at the cannot-connect screen.
            throwable is GetUrls.GetUrlsException && throwable.error == GetUrls.Error.NO_CONNECTION -> view.showNoInternetError()
            throwable is DynamicErrorManager.ExternalJsonException -> navigator.closeCurrentScreen()
            throwable is JsonAdapter.JsonAdapterException -> view.showRetry(throwable.message)
            // Show it only for customers that have MaintenancePage in config
            showMaintenance && (throwable is TimeoutException || throwable is ImsConnectionException) -> {
                val defaultPageUrl = middleLayer.maintenance.getDefaultPageUrl()
                if (URLUtil.isValidUrl(defaultPageUrl)) {
                    // Show Maintenance page on timeout or IMS connection failure
                    navigator.navigateToMaintenancePage(defaultPageUrl!!)
                } else {
                    view.showNativeMaintenance()
                }
            }
            showMaintenance && throwable is Maintenance.MaintenanceHappeningException -> {
                throwable.pageUrl?.let { pageUrl ->
                    navigator.navigateToMaintenancePage(pageUrl)
                } ?: view.showNativeMaintenance()
            }
            // The installer JSON is saved because processIntent restores it from preferences on a
            // later start when intentPackage is set.
            throwable is UpdateManager.ForceUpdateAvailableException -> {
                AppPreferences.instance(context).saveInstallerConfigJson(installerConfigJson)
                navigator.navigateToUpdateScreen(true, false)
            }
            throwable is UpdateManager.OptionalUpdateAvailableException -> {
                // Returns before the shared logging below, so this case logs its own lines.
                if (isOptionalUpdateCancelled) {
                    Logger.d(LOG_TAG, "handleInitializationError: ${throwable::class.java.name} ${throwable.message}")
                    Logger.d(LOG_TAG, "Skipping optional update navigation")
                    return
                }
                AppPreferences.instance(context).saveInstallerConfigJson(installerConfigJson)
                navigator.navigateToUpdateScreen(false, false)
            }
            else -> view.showCannotConnectToServerError()
        }

        Logger.d(LOG_TAG, "handleInitializationError: ${throwable::class.java.name} ${throwable.message}")
        throwable.printStackTrace()
    }

    /**
     * Push intents set the bundle, action and data; deep links set only action and data; other
     * actions leave earlier values in place. A configJson extra takes priority. Otherwise a saved
     * installer JSON is applied once when intentPackage is set, then cleared.
     */
    private fun processIntent(intentAction: String?, data: Uri?, extras: Bundle?) {
        if ("com.bralevo.unified.PUSH_OPEN".equals(intentAction, ignoreCase = true)) {
            pushBundle = extras
            action = intentAction
            this.data = data
        }
        if ("com.bralevo.unified.DEEP_LINK_OPEN".equals(intentAction, ignoreCase = true)) {
            action = intentAction
            this.data = data
        }
        if (extras?.containsKey("configJson") == true) {
            installerConfigJson = extras.getString("configJson")
            if (installerConfigJson != null) {
                installerConfig = Gson().fromJson(installerConfigJson, InstallerConfig::class.java)
                middleLayer.repository.installerConfig = installerConfig
                updateLogo()
            }
        } else if (intentPackage != null && AppPreferences.instance(context).getInstallerConfigJson() != null) {
            installerConfig = Gson().fromJson(AppPreferences.instance(context).getInstallerConfigJson(), InstallerConfig::class.java)
            middleLayer.repository.installerConfig = installerConfig
            updateLogo()
            AppPreferences.instance(context).saveInstallerConfigJson(null)
        }
    }

    /**
     * Only when the updateLogoFromInstaller resource is true and the installer config has a lobby
     * logo URL; the URL is wrapped in a Style for the view.
     */
    internal fun updateLogo() {
        if (context.resources?.getBoolean(R.bool.updateLogoFromInstaller) == true) {
            middleLayer.repository.installerConfig?.data?.lobbyLogoURL?.let {
                val style = Style()
                style.url = it
                view.updateLogo(style)
            }
        }
    }

    /**
     * SPLASH_VIDEO_FILE names the bundled raw resource; SPLASH_VIDEO_FILE_WITH_FORMAT names the
     * downloaded copy in filesDir.
     */
    companion object {
        private val LOG_TAG = SplashScreenPresenter::class.java.simpleName
        private const val RAW_TYPE = "raw"
        private const val SPLASH_VIDEO_FILE = "splash_video"
        private const val SPLASH_VIDEO_FILE_WITH_FORMAT = "splash_video.mp4"
    }
}
