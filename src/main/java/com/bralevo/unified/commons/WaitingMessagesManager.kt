package com.bralevo.unified.commons

import android.app.Activity

/**
 * Manager for handling messages that are put into waiting queue
 */
interface WaitingMessagesManager : MessageCallback {

    /**
     * Called on lobby activity onPause lifecycle event
     */
    fun onPause()

    /**
     * Called on lobby activity onResume lifecycle event
     * @param activity lobby activity
     */
    fun onResume(activity: Activity, disableMessages: Boolean = false)

    /**
     * Called before user performs a logout
     */
    fun onBeforeLogout(force: Boolean)

    /**
     * Called when an alert dialog closes, so the next waiting message can be handled.
     */
    fun onAlertDialogClosed()

    /**
     * Called when user switches to the real mode from demo mode.
     * Reload messages if any
     */
    fun onRealModeLaunch()

    /**
     * Interface for callbacks when logout is performed.
     */
    interface OnBeforeLogoutCallback {

        /**
         * Callback that is launched when before logout calls
         */
        fun onBeforeLogout(force: Boolean)
    }
}
