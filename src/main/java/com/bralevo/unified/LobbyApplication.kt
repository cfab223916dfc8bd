/*
 * Sets up process-wide state when the app starts: logging, crash reporting, an uncaught-exception
 * handler that logs and records a crash event before passing on to the previous handler, the
 * MiddleLayer, deep linking and styling. Activity lifecycle callbacks forward every activity's
 * resume and pause to the middle layer's message, popup and verification helpers, and may mark
 * windows as secure. Process lifecycle events track whether the whole app is in the foreground,
 * notify local notifications and send or save analytics. MiddleLayer is assigned in onCreate, so
 * every callback that reads it depends on onCreate having run first.
 */
package com.bralevo.unified

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.deeplink.DeepLinkHelper
import com.bralevo.middle.notifications.LocalNotificationsAppInterface
import com.bralevo.middle.sdk.freshchat.FreshChatWrapper
import com.bralevo.middle.sdk.localytics.LocalyticsWrapper
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.utils.Utils
import io.reactivex.plugins.RxJavaPlugins

class LobbyApplication : MultiDexApplication(), LifecycleObserver, LocalNotificationsAppInterface {
    enum class LoadingScreenType { NativeCasino, NGM }

    /**
     * Handler installed before onCreate; releaseAnalyticsUeh chains to it so the platform's crash
     * handling still runs.
     */
    private var releaseDefaultUeh: Thread.UncaughtExceptionHandler? = null
    lateinit var middleLayer: MiddleLayer
        private set
    /**
     * Starts true until the process lifecycle reports ON_START, then follows the last start or
     * stop event.
     */
    private var isAppBackgrounded = true
    private val releaseAnalyticsUeh = Thread.UncaughtExceptionHandler { t, e ->
        Logger.e(e)
        // A crash can happen before onCreate assigns middleLayer, so the crash event and
        // notification hand-off run only once it is initialized.
        if (this::middleLayer.isInitialized) middleLayer.let {
            it.analytics.trySendEvent(Events.just("crash"))
            it.localNotificationsManager.onAppBackgrounded()
        }
        releaseDefaultUeh?.uncaughtException(t, e)
    }
    var loadingScreenType = LoadingScreenType.NGM

    override fun isAppBackgrounded() = isAppBackgrounded

    override fun onDeviceReboot() {
        middleLayer.localNotificationsManager.onDeviceReboot()
    }

    override fun onCreate() {
        super.onCreate()
        RxJava2Debug.enableRxJava2AssemblyTracking()
        val loggerTag = "UnifiedNativeClient"
        Logger.init(loggerTag, false)
        Logger.d("LobbyApplication#onCreate")
        val firebaseCrashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true)
        // The previous handler must be captured before it is replaced, otherwise
        // releaseAnalyticsUeh would have nothing to chain to.
        releaseDefaultUeh = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(releaseAnalyticsUeh)
        // Rx errors that cannot be delivered to a subscriber are printed instead of going to the
        // thread's uncaught handler, which would end the app.
        RxJavaPlugins.setErrorHandler { e: Throwable -> e.printStackTrace() }
        Utils.fixDensityDpi(this)
        FirebaseApp.initializeApp(this)
        // Created before prepareDeepLinking and StyleHelper.init, both of which read middleLayer.
        middleLayer = MiddleLayer.create(this, UnifiedLobby(this))
        prepareDeepLinking()
        StyleHelper.init(middleLayer.lobbyRepository, middleLayer.multiDomain)
        LocalyticsWrapper.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The secure flag is applied only once the config has loaded; activities created
                // before that keep normal screen capture.
                if (middleLayer.repository.isConfigInitialized
                        && middleLayer.repository.licenseeSettings.isPreventScreenCaptureEnabled) {
                    activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE)
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                middleLayer.toasterMessagesManager.onResume(activity)
                middleLayer.popupMessagesManager.onResume(activity)
                middleLayer.geoComplyHelper.onResume(activity)
                middleLayer.phoneVerificationHelper.onResume(activity)
                middleLayer.depositAcknowledgmentHelper.onResume(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                middleLayer.toasterMessagesManager.onPause()
                middleLayer.popupMessagesManager.onPause()
                middleLayer.geoComplyHelper.onPause()
                middleLayer.phoneVerificationHelper.onPause()
                middleLayer.depositAcknowledgmentHelper.onPause()
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {}
        })
        //auto background/foreground detection
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        isAppBackgrounded = false
        middleLayer.localNotificationsManager.onAppForegrounded()
        middleLayer.analytics.sendPendingEvents()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isAppBackgrounded = true
        middleLayer.localNotificationsManager.onAppBackgrounded()
        val analytics = middleLayer!!.analytics
        val taggedScreen = analytics.lastTaggedScreen
        // When no screen has been tagged, the {source} placeholder becomes an empty string.
        analytics.sendEvent(Events.just("app_enter_background")
                .withPlaceholder("{source}", taggedScreen?.action ?: ""))
        // Saving here lets onAppForegrounded send the pending events on the next start.
        analytics.saveEvents()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Density is re-applied on each configuration change, as in onCreate.
        Utils.fixDensityDpi(this)
        middleLayer.onConfigurationChanged(newConfig)
    }

    private fun prepareDeepLinking() {
        // Deep linking is wired only when the resource flag is true; the helper routes its targets
        // to MainActivity.
        if (resources.getBoolean(R.bool.isDeepLinkingEnabled)) {
            middleLayer.prepareDeepLinkNavigator(object : DeepLinkHelper(this, middleLayer!!) {
                override fun getActivityEndpoint(): Class<*> {
                    return MainActivity::class.java
                }
            })
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        FreshChatWrapper.onTerminate()
    }

    companion object {
        /**
         * Captured when the companion is first loaded, so it marks the first use of this class.
         */
        val startTime = System.currentTimeMillis()
    }
}
