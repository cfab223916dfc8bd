/*
 * Fetches pending waiting messages from the UMS service and shows them one at a time on the
 * current activity, either as a dialog or as a toaster. Login-state changes from the user service
 * start the fetches: logging in queues the logged-in message types, and logging out moves messages
 * fetched earlier in onBeforeLogout into the queue. onResume and onPause set the host activity and
 * turn display on or off, and processQueue shows nothing while a dialog tagged FM_TAG is already
 * visible. A dialog's message stays at the head of the queue until onAlertDialogClosed removes it,
 * while toasters are removed as soon as they are shown.
 */
package com.bralevo.middle.waitingmessages

import android.app.Activity
import android.os.Bundle
import android.os.Handler

import com.bralevo.middle.Lobby
import com.bralevo.middle.data.Repository
import com.bralevo.middle.network.Network
import com.bralevo.middle.ums.UmsService
import com.bralevo.middle.userservice.LaunchGame
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.WaitingMessagesManager
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.commons.model.message.Message
import com.bralevo.unified.commons.model.message.ToasterWaitingMessage
import com.bralevo.unified.commons.model.message.WaitingMessage
import com.bralevo.unified.commons.model.message.WaitingMessageType

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.LinkedList
import java.util.Queue

/**
 * The network parameter is used only to resubscribe to user-state changes; it is not stored.
 */
class WaitingMessagesManagerImpl(network: Network, private val umsService: UmsService, private val userService: UserService, private val lobby: Lobby, private val repository: Repository) : WaitingMessagesManager {
    private val commonDialogs: CommonDialogs = lobby.commonDialogs
    private val handler = Handler()
    private var disposable: Disposable? = null
    private var activity: Activity? = null
    /**
     * Starts true, so nothing is shown until onResume supplies an activity and allows messages.
     */
    private var isDisabled = true
    /**
     * The first logged-in emission differs from this initial false and starts the login fetch,
     * while a first logged-out emission does nothing.
     */
    private var currentLoggedInState = false
    private var umsSubscription: Disposable? = null
    private val anyMessageOnScreenSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * For dialog messages, the head of this queue is the message currently on screen.
     */
    private val messageQueue: Queue<Message> = LinkedList()
    /**
     * Holds messages fetched in onBeforeLogout until the logged-out state arrives.
     */
    private val logoutQueue: Queue<Message> = LinkedList()

    init {
        subscribe()
        // subscribe disposes the previous subscription first, so repeated network events leave
        // only one active subscription.
        network.reSubscribeEventObservable.subscribe { subscribe() }
    }

    override fun isAnyMessageOnScreenObservable(): PublishSubject<Boolean> {
        return anyMessageOnScreenSubject
    }

    override fun onResume(activity: Activity, disableMessages: Boolean) {
        this.activity = activity
        isDisabled = disableMessages
        // Shows any messages that were queued while the manager was paused.
        processQueue()
    }

    override fun onPause() {
        activity = null
        // Messages fetched while paused stay queued until the next onResume.
        isDisabled = true
    }

    private fun subscribe() {
        if (disposable != null) {
            disposable?.dispose()
        }
        // A new subscription restarts distinctUntilChanged, so the comparison with
        // currentLoggedInState below keeps a resubscribe from handling the same state again.
        disposable = userService.userStateObservable
                .map { it.isLoggedIn }
                .distinctUntilChanged()
                .subscribe { loginState: Boolean ->
                    if (currentLoggedInState != loginState) {
                        currentLoggedInState = loginState
                        handleUserStateChange(loginState)
                    }
                }
    }

    override fun onAlertDialogClosed() {
        isAnyMessageOnScreenObservable().onNext(false)
        // Posting runs the removal and the next display after the current dismissal finishes; poll
        // drops the closed dialog's message, which processQueue left at the head.
        handler.post {
            messageQueue.poll()
            processQueue()
        }
    }

    private fun onAfterLogOut() {
        messageQueue.addAll(logoutQueue)
        processQueue()
    }

    override fun onBeforeLogout(force: Boolean) {
        // Disposing any pending fetch first keeps a late login response from adding messages
        // during logout.
        resetMessages()
        requestWaitingMessages(getLogOutMessages(lobby.regulationType, force, repository)) { waitingMessages ->
            logoutQueue.clear()
            logoutQueue.addAll(waitingMessages)
        }
    }

    private fun handleUserStateChange(loginState: Boolean) {
        if (loginState) {
            resetMessages()
            requestWaitingMessages(getLogInMessages(lobby.regulationType, userService, repository)) { waitingMessages ->
                messageQueue.addAll(waitingMessages)
                processQueue()
            }
        } else {
            messageQueue.clear()
            // Waits 200 ms before appending logoutQueue to the queue that was just cleared.
            Handler().postDelayed({ onAfterLogOut() }, 200)
        }
    }

    override fun onRealModeLaunch() {
        requestWaitingMessages(getRealModeLaunchMessages(lobby.regulationType)) { waitingMessages ->
            messageQueue.addAll(waitingMessages)
            processQueue()
        }
    }

    private fun resetMessages() {
        if (umsSubscription != null && !umsSubscription!!.isDisposed) {
            umsSubscription?.dispose()
        }
        messageQueue.clear()
    }

    /**
     * An empty type array sends no request and never calls process; fetch errors are ignored.
     */
    private fun requestWaitingMessages(messages: Array<WaitingMessageType>, process: (List<Message>) -> Unit) {
        if (messages.isNotEmpty()) {
            umsSubscription = umsService.getWaitingMessages(*messages).subscribe({ process(it) }, { })
        }
    }

    private fun processQueue(queue : Queue<Message> = messageQueue) {
        // && binds tighter than ||, so this returns when messages are disabled or when a non-null
        // activity is finishing.
        if (isDisabled || activity != null && activity!!.isFinishing) return
        if (queue.isEmpty()) return
        // Allows only one waiting-message dialog at a time.
        if (activity != null && commonDialogs.isDialogShown(activity!!, FM_TAG)) {
            return
        }
        // peek rather than poll: a dialog message is removed only in onAlertDialogClosed.
        val message = queue.peek()
        if (message is WaitingMessage) {
            isAnyMessageOnScreenObservable().onNext(true)
            processWaitingMessage(message)
        } else if (message is ToasterWaitingMessage) {
            if (message.toasterWaitingMessages.isNotEmpty()) {
                showToasterMessage(message)
                // Toasters need no dismissal, so the message is removed right away and the
                // recursive call moves on to the next message in messageQueue.
                queue.poll()
                processQueue() //process another messages.
            }
        }
    }

    private fun processWaitingMessage(message: WaitingMessage) {
        // The bonusConfirmation type gets the bonus acceptance dialog, and every other type gets a
        // plain message dialog.
        when (message.type) {
            DIALOG_CONFIRMATION_BONUS -> showBonusAcceptableDialog(message)
            else                      -> showMessageDialog(message)
        }
    }

    private fun showToasterMessage(toasterWaitingMessage: ToasterWaitingMessage) {
        activity?.let {
            commonDialogs.showToasterMessageDialog(it, toasterWaitingMessage.toasterWaitingMessages)
        }
    }

    private fun showMessageDialog(message: WaitingMessage) {
        val bundle = Bundle()
        bundle.putParcelable(EXTRA_WAITING_MESSAGE, message)
        // Text containing the doctype marker or "<html>" is rendered as HTML; message must be
        // non-null here.
        val html = message.message!!.contains(DOCTYPE_HTML) || message.message!!.contains(HTML_TAG)
        activity?.let {
            commonDialogs.builder()
                    .message(message.message!!)
                    ?.requestId(AlertDialogConstants.ALERT_ID_WAITING_MESSAGE)
                    ?.html(html)
                    ?.extras(bundle)
                    ?.tag(FM_TAG)
                    ?.show(it)
        }
    }

    private fun showBonusAcceptableDialog(message: WaitingMessage) {
        val bundle = Bundle()
        // The message id is put in the extras so the dialog result can be matched to its message.
        bundle.putString(EXTRA_DIALOG_ID, message.id)
        bundle.putParcelable(EXTRA_WAITING_MESSAGE, message)

        activity?.let {
            commonDialogs.showBonusMessageAcceptableDialog(it, FM_TAG, message.message!!, bundle)
        }
    }

    companion object {
        private const val LOG_TAG = "WaitingMessagesManager"
        private const val FM_TAG = "WaitingMessageFragment"
        private const val DIALOG_CONFIRMATION_BONUS = "bonusConfirmation"
        private const val DOCTYPE_HTML = "DOCTYPE HTML PUBLIC"
        private const val HTML_TAG = "<html>"
        const val EXTRA_DIALOG_ID = "dialogId"
        const val EXTRA_WAITING_MESSAGE = "waitingMessage"

        /**
         * Example: if loggedInTypes is ["a", "rg:limits-setting"] and the last after-login action
         * is a LaunchGame, the result is ["a"]; null settings give an empty array.
         */
        private fun getLogInMessages(regulationType: RegulationType, userService: UserService, repository: Repository): Array<WaitingMessageType> {
            val listOfTypes = repository.licenseeSettings.messageTypes?.loggedInTypes
            val types = listOfTypes?.map { WaitingMessageType(it) }?.toMutableList() ?: mutableListOf()

            if (!regulationType.isLimitsReminderAllowed || userService.lastAfterLoginAction is LaunchGame) {
                //prevent limits reminder after login and launch game
                types.remove(WaitingMessageType("rg:limits-setting"))
            }

            return types.toTypedArray()
        }

        private fun getLogOutMessages(regulationType: RegulationType, force: Boolean, repository : Repository): Array<WaitingMessageType> {
            val listOfTypes = repository.licenseeSettings.messageTypes?.loggedOutTypes
            val types = listOfTypes?.map { WaitingMessageType(it) }?.toMutableList() ?: mutableListOf()

            // A forced logout, or a regulation that disallows limit reminders, removes the
            // limits-setting type from the logged-out types.
            if (!regulationType.isLimitsReminderAllowed || force) {
                types.remove(WaitingMessageType("rg:limits-setting"))
            }

            return types.toTypedArray()
        }

        private fun getRealModeLaunchMessages(regulationType: RegulationType): Array<WaitingMessageType> {
            val types = ArrayList<WaitingMessageType>()
            if (!regulationType.isLimitsReminderAllowed) {
                //prevent limits reminder
                types.remove(WaitingMessageType("rg:limits-setting"))
            }

            return types.toTypedArray()
        }
    }
}
