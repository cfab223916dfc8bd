package com.bralevo.unified.commons

import androidx.fragment.app.FragmentActivity

import com.bralevo.unified.commons.model.windowsession.WindowSessionNotification

/**
 * Interface for window session controllers
 */
interface IWindowSessionManager : MessageCallback {

    /**
     * Show Pending windowsession messages without popup filtration
     */
    fun showPendingMessages()

    /**
     * Activates window session manager
     * @param activity activity
     */
    fun onResume(activity: FragmentActivity)

    /**
     * Pauses window session manager
     * @param activity activity
     */
    fun onPause( activity: FragmentActivity)

    /**
     * Subscribes window session manager for window sessions
     *
     */
    fun subscribeWindowSessionService()

    /**
     * Removes current message from queue
     */
    fun removeCurrentNotificationFromQueue()

    /**
     * Handles the user's answer to a window session dialog
     */
    fun acceptDialog( isAccept: Boolean,  wsDialog: WindowSessionNotification)

    /**
     * Sets the policy that decides how regulation dialogs are handled while window session
     * messages are shown.
     */
    fun setRegulationDialogPolicy(regulationDialogPolicy: RegulationDialogPolicy)

    /**
     * Lets bonus handling veto or allow the window session manager's message processing.
     */
    interface BonusListener {
        fun skipMessageWSM(): Boolean
        // canShowInGameBusyState says whether messages may be shown while the game is busy.
        fun allowMessageProcessingWSM(canShowInGameBusyState: Boolean): Boolean
    }

}
