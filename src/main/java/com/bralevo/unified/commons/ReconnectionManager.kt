package com.bralevo.unified.commons

import androidx.fragment.app.FragmentManager
import io.reactivex.Observable

/**
 * Keeps the app connected to the gateway: it watches the device's network, asks the player with
 * dialogs whose buttons are DialogActions, and reconnects (logging in again where needed).
 */
interface ReconnectionManager {

    enum class DialogAction { Close, Ok, Retry, Retrying }

    /**
     * The screen that shows the dialogs hears how the reconnection ended.
     */
    interface ReconnectionListener {
        fun onReconnected()

        fun onFailedToReconnect()

        fun onReconnectionDialogClose()
    }

    fun onResume(fragmentManager: FragmentManager, reconnectionListener: ReconnectionListener)

    fun onPause()

    fun onReconnectionDialogButtonClicked(action: DialogAction)

    fun forceReconnect()

    /**
     * True when connected again, false when the connection is lost.
     */
    fun observeConnection(): Observable<Boolean>
}
