/*
 * Queues bonus notifications from the window session service and shows them one at a time as lobby
 * dialogs while an activity is attached. onResume attaches an activity and onPause detaches it.
 * processQueue is the only place that shows a notification: it needs an attached, resumed
 * activity, no dialog open under DIALOG_TAG, and consent from the regulation policy and from the
 * activity when it is a BonusListener. A notification that is not manual-close leaves the queue as
 * soon as it is shown. A manual-close notification stays at the head until
 * removeCurrentNotificationFromQueue. isAnyMessageOnScreenObservable emits true when a dialog is
 * shown, and false on accept or removal.
 */
package com.bralevo.middle.windowsession

import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.bralevo.middle.Lobby
import com.bralevo.middle.bonusdetails.BonusDetailsManager
import com.bralevo.middle.ums.UmsService
import com.bralevo.unified.commons.IWindowSessionManager
import com.bralevo.unified.commons.IWindowSessionManager.BonusListener
import com.bralevo.unified.commons.RegulationDialogPolicy
import com.bralevo.unified.commons.model.windowsession.WindowSessionNotification
import com.bralevo.unified.utils.Logger
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.LinkedList
import java.util.Queue

class WindowSessionManager(private val windowSessionService: WindowSessionService,
                           umsService: UmsService,
                           private val lobby: Lobby) : IWindowSessionManager {

    private var activity: FragmentActivity? = null
    /**
     * Handler() binds to the looper of the thread that builds this manager. acceptDialog posts the
     * next processQueue through it, so that call runs after acceptDialog returns.
     */
    private val handler: Handler = Handler()
    /**
     * Pairs the activity's hashCode with the manual-close notification shown for it, so that
     * notification is not shown twice on the same activity.
     */
    private var currentMessage: Pair<Int, BonusNotification>? = null
    private val bonusNotificationQueue: Queue<BonusNotification> = LinkedList()
    private val bonusDetailsManager = BonusDetailsManager(umsService)
    private var regulationDialogPolicy: RegulationDialogPolicy? = null
    private val isAnyMessageOnScreenObservable = PublishSubject.create<Boolean>()

    /**
     * Every notification is queued. It is shown now only if an activity is attached; otherwise it
     * waits for onResume or showPendingMessages.
     */
    private val bonusNotificationAction = Consumer { bonusNotification: BonusNotification ->
        bonusNotificationQueue.offer(bonusNotification)
        if (activity != null) {
            processQueue()
        }
    }

    init {
        windowSessionService.bonusNotificationObservable.subscribe(bonusNotificationAction)
        // Runs on any user state change, whatever the emitted value. It drops each queued
        // notification that is not manual-close and whose params contain none of
        // lobby.persistentType. A manual-close notification is always kept, as is one with
        // matching params.
        windowSessionService.userStateObservable.subscribe(Consumer { isStateChanged: Boolean ->
            val iterator = bonusNotificationQueue.iterator()
            while (iterator.hasNext()) {
                val bonusNotification = iterator.next()
                var isJoinedGameCode = false
                bonusNotification.params?.let {
                    for (type in lobby.persistentType) {
                        if (it.contains(type)) {
                            isJoinedGameCode = true
                        }
                    }
                }
                if (!bonusNotification.isManualClose) {
                    if (!isJoinedGameCode) {
                        iterator.remove()
                    }
                }
            }
        })
    }

    override fun isAnyMessageOnScreenObservable(): PublishSubject<Boolean> {
        return isAnyMessageOnScreenObservable
    }

    override fun acceptDialog(isAccept: Boolean, wsDialog: WindowSessionNotification) {
        Logger.d("acceptDialog")
        var canShowGames = false
        var isConfirmationNeeded = false
        // Only a BonusNotification can ask for confirmation or offer games. For any other dialog,
        // only the false emission and the posted processQueue happen.
        if (wsDialog is BonusNotification) {
            isConfirmationNeeded = wsDialog.isNeedConfirmation
            canShowGames = wsDialog.hasGames()
        }
        if (isConfirmationNeeded) {
            windowSessionService.acceptDialog(isAccept, wsDialog)
        }
        // Example: a notification needs confirmation and has games, and the user declines. The
        // service receives false, and no game codes are requested.
        if (canShowGames && (!isConfirmationNeeded || isAccept)) {
            // Game codes are looked up by dialogId. An empty result, or no attached activity when
            // the result arrives, shows nothing.
            bonusDetailsManager.requestBonusDetailsGameCodes(wsDialog.dialogId).subscribe(Consumer { result: List<String> ->
                if (result.isNotEmpty() && activity != null && activity!!.supportFragmentManager != null) {
                    lobby.showBonusNotificationWithGames(activity!!.supportFragmentManager, result, DIALOG_TAG)
                }
            })
        }
        isAnyMessageOnScreenObservable().onNext(false)
        handler.post { processQueue() }
    }

    override fun onResume(activity: FragmentActivity) {
        // Only a newly attached activity triggers processing. Passing true skips the
        // lifecycle-state check for this call.
        if (this.activity == null || this.activity != activity) {
            Logger.d("onResume")
            this.activity = activity
            processQueue(true)
        }
    }

    override fun onPause(activityNew: FragmentActivity) {
        // A pause from an activity other than the attached one is ignored, so it never detaches
        // the current activity.
        if (activity != null && activity == activityNew) {
            Logger.d("onPause")
            activity = null
        }
    }

    override fun showPendingMessages() {
        processQueue()
    }

    override fun subscribeWindowSessionService() {
        windowSessionService.subscribe()
    }

    override fun setRegulationDialogPolicy(regulationDialogPolicy: RegulationDialogPolicy) {
        this.regulationDialogPolicy = regulationDialogPolicy
    }

    private fun processQueue(isResumed: Boolean = false) {
        Logger.d("processQueue bonusNotificationQueue size = " + bonusNotificationQueue.size + "\"")
        if (activity != null
            && !bonusNotificationQueue.isEmpty()
            && !lobby.commonDialogs.isDialogShown(activity!!, DIALOG_TAG)
        ) {
            val lifecycle = activity!!.lifecycle
            // Other callers need the activity to be at least RESUMED; otherwise the notification
            // stays queued.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || isResumed) {
                // The activity's skip hook discards only the head notification and ends the call,
                // without showing anything.
                if (skipBonusMessage()) {
                    bonusNotificationQueue.poll()
                    return
                }
                val message = bonusNotificationQueue.peek()
                if (message != null) {
                    // Same message is already shown for this activity
                    if (currentMessage != null
                        && currentMessage!!.first == activity.hashCode()
                        && currentMessage!!.second == message
                    ) {
                        return
                    }
                    // Whether the notification allows showing in a game-busy state is passed on to
                    // the activity's hook.
                    val isCanShowDialog = canShowDialog(message.canShowInGameBusyState())
                    Logger.d("processQueue canShowDialog - $isCanShowDialog, bonusNotificationQueue size = ${bonusNotificationQueue.size}")
                    if (isCanShowDialog) {
                        currentMessage = Pair(activity?.hashCode() ?: 0, message)
                        // Example: a notification that is not manual-close is dequeued before it
                        // is shown, and currentMessage goes back to null. A manual-close one stays
                        // as head and stays recorded.
                        if (!message.isManualClose) {
                            bonusNotificationQueue.poll()
                            currentMessage = null
                        }
                        Logger.d("showBonusNotification getSupportFragmentManager")
                        val dialogTypeName = message.bonusNotificationDialogType
                        // The policy is told the dialog type before the dialog is shown and before
                        // true is emitted.
                        regulationDialogPolicy?.doBeforeShowingWindowSessionDialog(dialogTypeName)
                        isAnyMessageOnScreenObservable().onNext(true)
                        lobby.showBonusNotification(
                            activity!!.supportFragmentManager,
                            message,
                            DIALOG_TAG
                        )
                    }
                } else {
                    bonusNotificationQueue.poll()
                }
            }
        }
    }

    /**
     * The regulation policy is checked first and then the activity. Either one can veto. A missing
     * policy, or an activity that is not a BonusListener, counts as consent.
     */
    private fun canShowDialog(canShowInGameBusyState: Boolean): Boolean {
        if (regulationDialogPolicy != null) {
            if (!regulationDialogPolicy!!.canShowWindowSessionDialogs()) {
                return false
            }
        }
        return canShowBonusMessage(canShowInGameBusyState)
    }

    private fun canShowBonusMessage(canShowInGameBusyState: Boolean): Boolean {
        if (activity is BonusListener) {
            if (!(activity as BonusListener).allowMessageProcessingWSM(canShowInGameBusyState)) {
                return false
            }
        }
        return true
    }

    private fun skipBonusMessage(): Boolean {
        return activity is BonusListener && (activity as BonusListener).skipMessageWSM()
    }

    /**
     * Dequeues the head, which is taken to be the shown manual-close notification. It does not
     * start processQueue, so the next notification waits for another trigger.
     */
    override fun removeCurrentNotificationFromQueue() {
        Logger.d("removeCurrentNotificationFromQueue")
        isAnyMessageOnScreenObservable().onNext(false)
        bonusNotificationQueue.poll()
        currentMessage = null
    }

    companion object {
        /**
         * The same tag is used for bonus dialogs, game dialogs and the isDialogShown check, so an
         * open game dialog also holds back the queue.
         */
        private const val DIALOG_TAG = "BonusDialogTag"
    }

}
