/*
 * Coordinates recovery of the network connection and, for a logged-in user, of the session, using
 * the dialogs and network signals supplied by the base manager. At most one reconnect Completable
 * is held in reconnectCompletable, and the current subscription to it is kept in subscription.
 * onPause disposes the subscriptions but keeps the Completable, and onResume subscribes to that
 * same stored Completable again instead of building a new one. Connection loss and forced
 * reconnects record whether a re-login is needed and show a no-connection dialog whose buttons
 * depend on offline mode. Success clears the Completable and runs a reconnection check, failure
 * clears it and shows a cannot-connect dialog, and Close or Ok logs the user out.
 */
package com.bralevo.middle.reconnection

import android.content.Context
import android.text.TextUtils

import androidx.fragment.app.FragmentManager

import com.akaita.java.rxjava2debug.RxJava2Debug
import com.bralevo.middle.Lobby
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.data.Repository
import com.bralevo.middle.network.Network
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.ReconnectionManager
import com.bralevo.unified.utils.Logger

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class DefaultReconnectionManager constructor(
    context: Context,
    val lobby: Lobby,
    network: Network,
    userService: UserService,
    private val repository: Repository,
    middleLayer: IMiddleLayer
) : BaseReconnectionManager(context, lobby, network, userService, middleLayer) {

    /**
     * The pending reconnect attempt: non-null from the time it is built until onReConnect or
     * onReconnectError clears it.
     */
    private var reconnectCompletable: Completable? = null
    private var subscription: Disposable? = null
    private var socketReconnectSubscription: Disposable? = null
    /**
     * Decides in rawReconnect whether reLogin is appended after the socket reconnect; Close and Ok
     * reset it to false.
     */
    private var needReLogin: Boolean = false
    /**
     * The shown code only ever emits false here, on connection loss or a forced reconnect; callers
     * reach it through observeConnection.
     */
    internal val connectionSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun onResume(fragmentManager: FragmentManager, reconnectionListener: ReconnectionManager.ReconnectionListener) {
        super.onResume(fragmentManager, reconnectionListener)
        resume()
    }

    private fun resume() {
        if (AndroidUtils.hasConnection(context)) {
            // Picks up an attempt interrupted by onPause; without one, a fresh attempt starts only
            // while the no-connection dialog is still shown.
            reconnectCompletable?.let {
                subscription = it.subscribe(onReConnect, onReconnectError)
            } ?: run {
                if (isNoConnectionDialogVisible) {
                    reconnectCompletable = reconnect()
                    subscription = reconnectCompletable?.subscribe(onReConnect, onReconnectError)
                }
            }
        } else if (!isNoConnectionDialogVisible) {
            needReLogin = repository.userInfo.isLoggedIn
        }
        // Drops any earlier listener so repeated onResume calls without onPause leave only one
        // active subscription.
        if (socketReconnectSubscription?.isDisposed == false) {
            socketReconnectSubscription?.dispose()
        }
        // On a socket reconnect by a logged-in user, the current connectivity is pushed into
        // networkObservable; a true value releases a reconnect() that is waiting for the network.
        socketReconnectSubscription = network.reconnectObservable
            .subscribe({
                needReLogin = repository.userInfo.isLoggedIn
                if (needReLogin) {
                    networkObservable.onNext(AndroidUtils.hasConnection(context))
                }
            }, { Logger.e(it) })
    }

    override fun onPause() {
        super.onPause()
        // The Completable itself is kept so resume can subscribe to it again.
        subscription?.run {
            dispose()
            subscription = null
        }
        socketReconnectSubscription?.run {
            dispose()
            socketReconnectSubscription = null
        }
    }

    /**
     * Connectivity came back: cancel any running attempt and start a new one.
     */
    override fun onConnectionEvent() {
        subscription?.dispose()
        reconnectCompletable = reconnect()
        subscription = reconnectCompletable?.subscribe(onReConnect, onReconnectError)
    }

    override fun onNoConnectionEvent() {
        needReLogin = repository.userInfo.isLoggedIn
        connectionSubject.onNext(false)
        // Example: a logged-out user with offline mode enabled gets no dialog; with offline mode
        // disabled every user does. Offline mode adds a Close button.
        if (!isNoConnectionDialogVisible && (needReLogin || !repository.licenseeSettings.isOfflineModeEnabled)) {
            if (repository.licenseeSettings.isOfflineModeEnabled) {
                showNoConnectionDialog(ReconnectionManager.DialogAction.Close, ReconnectionManager.DialogAction.Retry)
            } else {
                showNoConnectionDialog(ReconnectionManager.DialogAction.Retry)
            }
        }
    }

    override fun onReconnectionDialogButtonClicked(action: ReconnectionManager.DialogAction) {
        when (action) {
            // Close and Ok take the same steps: drop the re-login, hide every dialog and log out.
            ReconnectionManager.DialogAction.Close -> {
                needReLogin = false
                hideCannotConnectDialog()
                hideNoConnectionDialog()
                hideFingerprintDialog()
                handleDialogClose()
            }
            ReconnectionManager.DialogAction.Ok -> {
                needReLogin = false
                hideCannotConnectDialog()
                hideNoConnectionDialog()
                hideFingerprintDialog()
                handleDialogClose()
            }
            // Retry acts only while still offline, switching the dialog to Retrying; if
            // connectivity is present it just hides the dialogs.
            ReconnectionManager.DialogAction.Retry -> {
                hideCannotConnectDialog()
                hideNoConnectionDialog()
                if (!AndroidUtils.hasConnection(context)) {
                    if (repository.licenseeSettings.isOfflineModeEnabled) {
                        showNoConnectionDialog(ReconnectionManager.DialogAction.Close, ReconnectionManager.DialogAction.Retrying)
                    } else {
                        showNoConnectionDialog(ReconnectionManager.DialogAction.Retrying)
                    }
                    // An attempt that is already subscribed is not started a second time.
                    if (subscription == null) {
                        if (reconnectCompletable == null) {
                            reconnectCompletable = reconnect()
                        }
                        subscription = reconnectCompletable!!.subscribe(onReConnect, onReconnectError)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Unlike onNoConnectionEvent, the dialog shows whatever the login and offline settings are,
     * and the attempt is always restarted.
     */
    override fun forceReconnect() {
        needReLogin = repository.userInfo.isLoggedIn
        connectionSubject.onNext(false)
        if (!isNoConnectionDialogVisible) {
            if (repository.licenseeSettings.isOfflineModeEnabled) {
                showNoConnectionDialog(ReconnectionManager.DialogAction.Close, ReconnectionManager.DialogAction.Retry)
            } else {
                showNoConnectionDialog(ReconnectionManager.DialogAction.Retry)
            }
        }
        subscription?.dispose()
        reconnectCompletable = reconnect()
        subscription = reconnectCompletable?.subscribe(onReConnect, onReconnectError)
    }

    override fun observeConnection(): Observable<Boolean> {
        return connectionSubject
    }

    /**
     * Clearing the Completable first makes the next event build a new attempt and not reuse this
     * finished one.
     */
    private val onReConnect = Action {
        reconnectCompletable = null
        middleLayer.geoComplyHelper
            .reconnectionCheck()
            .subscribe(ReconnectionCheckAction(this))

    }

    /**
     * Logs the error, tells the listener and offers an Ok dialog, whose click leads to logout
     * through handleDialogClose.
     */
    private val onReconnectError = Consumer<Throwable> { throwable ->
        Logger.e(
            RxJava2Debug.getEnhancedStackTrace(
                throwable
            )
        )
        Logger.e(TAG, if (TextUtils.isEmpty(throwable.message)) "" else throwable.message)
        reconnectCompletable = null
        listener?.onFailedToReconnect()
        showCannotConnectDialog(ReconnectionManager.DialogAction.Ok)
    }

    /**
     * The listener is told the dialog closed whether logout succeeds or fails; the success path
     * uses !!, so a listener must be set.
     */
    private fun handleDialogClose() {
        userService.logout()
            .subscribe(Action { listener!!.onReconnectionDialogClose() }, Consumer<Throwable> {
                Logger.e(it)
                listener?.onReconnectionDialogClose()
            })
    }

    /**
     * needReLogin is read when rawReconnect runs: at once when online, but only after the first
     * true from networkObservable when offline.
     */
    private fun reconnect(): Completable {
        return if (AndroidUtils.hasConnection(context)) {
            rawReconnect()
        } else {
            // wait until the network comes back before reconnecting
            networkObservable.filter { it }.take(1).flatMapCompletable { rawReconnect() }
        }
    }

    /**
     * The 60-second timeout covers forceReconnect and reLogin together; if it runs out, the
     * TimeoutException goes to onReconnectError.
     */
    private fun rawReconnect(): Completable {
        return if (needReLogin.not()) {
            network.forceReconnect()
                .timeout(60, TimeUnit.SECONDS)
        } else {
            network.forceReconnect()
                .andThen(reLogin())
                .timeout(60, TimeUnit.SECONDS)
        }
    }

    private fun reLogin(): Completable {
        return userService.reLogin()
    }

    companion object {

        private val TAG = DefaultReconnectionManager::class.java.simpleName
    }
}
