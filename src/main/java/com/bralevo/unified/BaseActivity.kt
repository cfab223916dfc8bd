package com.bralevo.unified

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.waitingmessages.WaitingMessagesManagerImpl
import com.bralevo.unified.commons.IMSEngagementMessagesListener
import com.bralevo.unified.commons.ReconnectionManager
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.AlertUrlListener
import com.bralevo.unified.commons.dialogs.PopupContainerProvider
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.dialogs.realitycheck.realityCheckAnswer
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.commons.webkit.ExternalPageNavigator
import com.bralevo.unified.commons.webkit.ExternalPageParams
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.splashscreen.SplashScreenActivity
import com.bralevo.unified.update.UpdateActivity
import com.bralevo.unified.view.TimeStatusBarView
import rx.subscriptions.CompositeSubscription

/**
 * Base of the lobby's activities: the middle layer, the fragment containers, the way back to the
 * splash screen (a process restarted on a later screen has no configs yet) and to the update
 * screen, and the time status bar.
 */
abstract class BaseActivity : AppCompatActivity(), AlertButtonListener, AlertUrlListener, HeaderContract.Navigator, ExternalPageNavigator, IMSEngagementMessagesListener,
        ReconnectionManager.ReconnectionListener, PopupContainerProvider {

    /**
     * Looked up on every access; the cast throws unless the application is a LobbyApplication.
     */
    val middleLayer: MiddleLayer
        get() = (application as LobbyApplication).middleLayer

    /**
     * True for screens that work without the configs (the maintenance page).
     */
    protected open val ignoreMiddleLayerInitError = false

    private var timeStatusBarView: TimeStatusBarView? = null
    private val timeStatusBarSubscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This only starts the splash screen and finishes; a subclass's onCreate still runs after
        // super returns, so it must check needValidation again before using the configs.
        if (middleLayer.needValidation() && !ignoreMiddleLayerInitError) {
            startSplashScreen(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Started on every start, as onStop clears the subscription.
        timeStatusBarView?.let { startTimeStatusBar(it) }
    }

    /**
     * While a screen is resumed, a lost connection shows its dialog over it.
     */
    override fun onResume() {
        super.onResume()
        // Skipped without configs; onPause makes the same check so the two calls stay in pairs.
        if (!middleLayer.needValidation()) {
            middleLayer.reconnectionManager.onResume(supportFragmentManager, this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!middleLayer.needValidation()) {
            middleLayer.reconnectionManager.onPause()
        }
    }

    override fun onReconnected() {}

    override fun onFailedToReconnect() {}

    override fun onStop() {
        super.onStop()
        // Uses clear, not unsubscribe: an unsubscribed CompositeSubscription would cancel every
        // later add at once, and onStart adds again.
        timeStatusBarSubscriptions.clear()
    }

    abstract fun getFragmentContainerId(): Int

    abstract override fun getPopupFragmentContainerId(): Int

    override fun provideFragmentManager(): FragmentManager = supportFragmentManager

    abstract override fun onReconnectionDialogClose()

    fun replaceFragment(fragment: Fragment) {
        // No back stack entry, so back does not return to the replaced fragment.
        supportFragmentManager.beginTransaction()
                .replace(getFragmentContainerId(), fragment)
                .commit()
    }

    override fun canShowDialog(): Boolean = true

    override fun isRedirectMode(): Boolean = false

    /**
     * A link of an alert's message asked for the app's web view.
     */
    override fun onAlertUrlClicked(requestId: Int, url: String) = middleLayer.lobby.openSampleUrl(this, "", url)

    /**
     * An alert's button was tapped; requestId tells which alert. The connection alerts pass the
     * tapped button's action to the reconnection manager, the reality check its button's input;
     * a waiting message's close (a bonus answered) lets the next one show.
     */
    override fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        when (requestId) {
            AlertDialogConstants.ALERT_ID_CONNECTION_LOST, AlertDialogConstants.ALERT_ID_CANNOT_CONNECT -> {
                // With no extras or no actions array the tap is dropped.
                val actions = extras?.getStringArray(UnifiedLobby.EXTRA_ACTIONS) ?: return
                // The negative button takes the second action, any other button the first: actions
                // [A, B] with negative gives B. valueOf throws for a name not in DialogAction.
                val action = actions.getOrNull(if (buttonType == AlertDialogConstants.BUTTON_NEGATIVE_ID) 1 else 0) ?: return
                middleLayer.reconnectionManager.onReconnectionDialogButtonClicked(ReconnectionManager.DialogAction.valueOf(action))
            }
            // Without a dialog ID nothing is answered.
            AlertDialogConstants.ALERT_ID_REALITY_CHECK -> middleLayer.realityCheck.realityCheckDialogButtonClicked(extras?.getString(RealityCheckDialogs.DIALOG_ID) ?: return,
                    realityCheckAnswer(buttonType, extras))
            // Only the positive button logs out; a failed logout is ignored.
            AlertDialogConstants.ALERT_ID_LOGOUT -> if (buttonType == AlertDialogConstants.BUTTON_POSITIVE_ID) middleLayer.userService.logout().subscribe({}, {})
            // A missing nickname is sent as an empty string; a failure shows the nickname message
            // again.
            AlertDialogConstants.ALERT_ID_NICKNAME_MESSAGE -> middleLayer.userService.nicknameManager.updateNickname(extras?.getString(AlertDialogConstants.NICKNAME_KEY) ?: "")
                    .subscribe({}, { middleLayer.lobby.commonDialogs.showNickNameMessage(this, true) })
            AlertDialogConstants.ALERT_ID_RATE_MY_APP -> middleLayer.rateMyAppController.onAlertButtonClicked(requestId, buttonType, extras)
            AlertDialogConstants.ALERT_ID_BONUS_ACCEPTABLE_MESSAGE -> {
                extras?.getString(WaitingMessagesManagerImpl.EXTRA_DIALOG_ID)?.let {
                    // Any button but accept declines.
                    middleLayer.umsService.sendBonusMessageResponse(it, if (buttonType == AlertDialogConstants.BUTTON_ACCEPT_ID) "accept" else "decline")
                }
                // Runs even without a dialog ID, so the next waiting message can show.
                middleLayer.waitingMessagesManager.onAlertDialogClosed()
            }
            AlertDialogConstants.ALERT_ID_WAITING_MESSAGE -> middleLayer.waitingMessagesManager.onAlertDialogClosed()
        }
    }

    fun startForceUpdateScreen() {
        startActivity(UpdateActivity.createIntent(this, true, false))
        finish()
    }

    /**
     * Starts the app again from the splash screen and closes this screen.
     */
    fun startSplashScreen(checkMaintenancePage: Boolean) {
        // CLEAR_TASK with NEW_TASK drops every screen of the task, leaving the splash screen
        // alone.
        startActivity(Intent(this, SplashScreenActivity::class.java)
                .putExtra(SplashScreenActivity.EXTRA_CHECK_MAINTENANCE_PAGE, checkMaintenancePage)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    fun setTimeStatusBarView(view: TimeStatusBarView) {
        timeStatusBarView = view
        // A missing style key passes null to applyLobbyConfig.
        view.applyLobbyConfig(middleLayer.lobbyRepository.commonStyles, middleLayer.lobbyRepository.styles[TIME_STATUS_BAR_STYLE])
    }

    /**
     * The status bar shows the server's time and, while logged in, the session's length.
     */
    private fun startTimeStatusBar(view: TimeStatusBarView) {
        // The offset is read once per start and not followed afterwards.
        view.setTimeOffset(middleLayer.umsService.serverTimeOffsetValue)
        // Visibility and the session timer follow each user state, login and logout included.
        timeStatusBarSubscriptions.add(RxBridge.create(middleLayer.userService.userStateObservable).subscribe { userState ->
            view.setVisibility(middleLayer.repository.configs.regulationType, userState.isLoggedIn)
            view.setSessionTimerState(userState.isLoggedIn, middleLayer.userService.lastUserSessionStartTime)
        })
    }

    override fun openUrl(pageParams: ExternalPageParams, noHeader: Boolean) {
        middleLayer.lobby.openUrl(this, pageParams)
    }

    companion object {
        private const val TIME_STATUS_BAR_STYLE = "time_status_bar:time_status_bar"
    }
}
