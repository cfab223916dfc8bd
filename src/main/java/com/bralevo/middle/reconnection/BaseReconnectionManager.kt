/*
 * Turns device connectivity and the gateway's end-of-connections notice into hooks for subclasses
 * and into lobby dialogs. start() records the current state, registers a connectivity receiver and
 * follows each network manager the Network hands out. The receiver forwards only real changes,
 * first to networkObservable and then to onConnectionEvent or onNoConnectionEvent. Screens hand in
 * their fragment manager and listener in onResume and withdraw the fragment manager in onPause;
 * while none is held, every dialog helper does nothing.
 */
package com.bralevo.middle.reconnection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.fragment.app.FragmentManager
import com.bralevo.gateway.api.messages.NoMoreConnectionsNotification
import com.bralevo.middle.Lobby
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.network.Network
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.ReconnectionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Watches the device's network once started: a network coming back is a connection event, one
 * going away a no-connection event; the gateway's connection ending forces a reconnect. The
 * dialogs show through the lobby on the fragment manager of the resumed screen.
 */
abstract class BaseReconnectionManager(
    internal val context: Context,
    private val lobby: Lobby,
    internal val network: Network,
    internal val userService: UserService,
    internal val middleLayer: IMiddleLayer
) : ReconnectionManager {

    /**
     * Set only by onResume and kept through onPause, so it holds the listener of the last resumed
     * screen.
     */
    internal var listener: ReconnectionManager.ReconnectionListener? = null
        private set
    /**
     * Null between onPause and the next onResume; isNoConnectionDialogVisible then reads false.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * Null until start() runs; the receiver compares each broadcast against it.
     */
    private var wasConnected: Boolean? = null

    /**
     * The device's connectivity, on each change.
     */
    protected val networkObservable: PublishSubject<Boolean> = PublishSubject.create()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connected = AndroidUtils.hasConnection(context)
            // A broadcast that repeats the recorded state changes nothing, such as the sticky one
            // delivered on registration.
            if (connected == wasConnected) return
            wasConnected = connected
            // Subscribers see the new state before the subclass hook runs.
            networkObservable.onNext(connected)
            if (connected) onConnectionEvent() else onNoConnectionEvent()
        }
    }

    protected val isNoConnectionDialogVisible: Boolean
        get() = fragmentManager?.let { lobby.isNoConnectionDialogVisible(it) } ?: false

    fun start() {
        wasConnected = AndroidUtils.hasConnection(context)
        @Suppress("DEPRECATION")
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // startWith covers the manager already in place. On each reconnect, switchMap drops the
        // previous manager's handler stream, so only the current one's notification calls
        // forceReconnect, on the main thread.
        network.connectEventObservable.startWith(network.networkManager)
            .switchMap { it.registerEventHandler(NoMoreConnectionsNotification::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { forceReconnect() }
    }

    protected abstract fun onConnectionEvent()

    protected abstract fun onNoConnectionEvent()

    override fun onResume(fragmentManager: FragmentManager, reconnectionListener: ReconnectionManager.ReconnectionListener) {
        this.fragmentManager = fragmentManager
        listener = reconnectionListener
    }

    override fun onPause() {
        fragmentManager = null
    }

    protected fun showNoConnectionDialog(vararg actions: ReconnectionManager.DialogAction) {
        fragmentManager?.let { lobby.showNoConnectionDialog(it, *actions) }
    }

    protected fun showCannotConnectDialog(vararg actions: ReconnectionManager.DialogAction) {
        fragmentManager?.let { lobby.showCannotConnectDialog(it, *actions) }
    }

    internal fun hideNoConnectionDialog() {
        fragmentManager?.let { lobby.hideNoConnectionDialog(it) }
    }

    internal fun hideCannotConnectDialog() {
        fragmentManager?.let { lobby.hideCannotConnectDialog(it) }
    }

    protected fun hideFingerprintDialog() {
        fragmentManager?.let { lobby.hideFingerprintDialog(it) }
    }
}
