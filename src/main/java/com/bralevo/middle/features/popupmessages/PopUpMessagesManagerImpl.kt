/*
 * Shows server-pushed player dialog notifications as popups, one at a time, queueing those that
 * cannot be shown yet. subscribe() registers the network handlers: each PlayerDialogNotification
 * goes through skipMessage and processMessage, which shows it, queues it, drops it or reports it
 * as unsupported with sendError. The queue is drained by processPendingMessages, which runs on
 * resume, on each change of the notification suspension state and after a shown dialog closes. An
 * action-closed notification closes its dialog and removes its queued copy, and logout clears
 * both. setEnabled(true) and an onResume supplying the activity must come before most methods can
 * run.
 */
package com.bralevo.middle.features.popupmessages

import android.app.Activity

import com.google.gson.Gson
import com.bralevo.casino.client.game.proxy.api.platform.IGameService
import com.bralevo.casino.gateway.game.messages.common.PlayerDialogNotification
import com.bralevo.game.GameLayer
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.features.krise.SuiteHelper
import com.bralevo.middle.features.toastermessage.json.DialogData
import com.bralevo.middle.features.toastermessage.json.DialogInfo
import com.bralevo.middle.features.utils.NonGameMessageUtils
import com.bralevo.middle.network.Network
import com.bralevo.middle.userservice.UserService
import com.bralevo.ums.gateway.authentication.messages.UMSGW_NotifyActionClosedNotification
import com.bralevo.unified.commons.IMSEngagementMessagesListener
import com.bralevo.unified.commons.IMSEngagementMessagesManager
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.dialogs.Suspendable
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.bralevo.unified.utils.Logger
import com.bralevo.utils.Utils

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.HashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Manages popup messages received as player dialog notifications.
 */
class PopUpMessagesManagerImpl(
    private val network: Network,
    private val commonDialogs: CommonDialogs,
    userService: UserService,
    private val gamesRepository: GamesRepository,
    val gameLayer: GameLayer,
    private val suspendable: Suspendable,
    val repository: Repository
) : IMSEngagementMessagesManager {

    /**
     * Set only in onResume. Methods that read it before the first resume would throw, because it
     * is lateinit.
     */
    private lateinit var activity: Activity

    // True while an activity is resumed, false after onPause.
    @Volatile
    private var canShow = false

    /**
     * Gates onResume, onPause and processPendingMessages. Incoming notifications still reach
     * processMessage while it is false, as long as their subscriptions are not disposed.
     */
    private var enabled = false
    /**
     * Kept separately from compositeDisposable so each subscribe() call can drop the previous
     * resubscribe listener rather than stacking another one.
     */
    private var reSubscription: Disposable? = null
    /**
     * FIFO of notifications waiting to be shown. It is concurrent because it is read on the io
     * scheduler and written from network callbacks and the UI thread.
     */
    private val pendingMessage = ConcurrentLinkedQueue<PlayerDialogNotification>()
    /**
     * Holds the notification handlers and the suspension listener. It is cleared on every
     * subscribe() and disposed by setEnabled(false).
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Emits true when a popup is shown, and false when a popup closes or the activity changes.
     */
    private val isAnyMessageOnScreenObservable = PublishSubject.create<Boolean>()
    /**
     * Maps a dialogId to the notification currently displayed for it. Because shows are gated on
     * this map being empty, it normally holds at most one entry, but showImmediately messages can
     * add more.
     */
    private val messagesOnScreen = HashMap<String, PlayerDialogNotification>()

    override fun isAnyMessageOnScreenObservable(): PublishSubject<Boolean> {
        return isAnyMessageOnScreenObservable
    }

    /**
     * The subscription is never disposed, so it lives as long as this instance.
     * distinctUntilChanged prevents repeated logged-out states from clearing again.
     */
    init {
        // Clear all the messages from queue and screen when user get logout.
        userService.userStateObservable.distinctUntilChanged().subscribe { state ->
            if (!state.isLoggedIn) {
                clearMessages()
            }
        }
    }

    /**
     * Can be called repeatedly. It disposes the previous resubscribe listener and clears the
     * handlers before registering everything again, so handlers are never duplicated.
     */
    override fun subscribe() {
        if (reSubscription?.isDisposed == false) {
            reSubscription!!.dispose()
        }
        reSubscription = network.reSubscribeEventObservable
            .subscribe {
                // Each resubscribe event registers the handlers again, dropping the earlier ones
                // first.
                subscribe()
            }
        // Must run before subscribeOnPopupMessage, or the old network handlers would stay alive
        // next to the new ones.
        compositeDisposable.clear()
        subscribeOnPopupMessage()

        val subscribeResume = suspendable.notificationSuspendObservable.subscribe {
            // Trying to show the next dialog in the queue after notifications
            // are suspended or resumed
            processPendingMessages()
        }
        compositeDisposable.add(subscribeResume)
    }

    /**
     * Only the activity passed to onResume is used for showing dialogs and for the redirect,
     * multitable and listener checks.
     */
    override fun onResume(activity: Activity) {
        if (!enabled) {
            return
        }
        Logger.d("onResume")
        this.activity = activity
        canShow = true
        processPendingMessages()
    }

    /**
     * canShow turns false, but dialogs already on screen stay open. New messages are queued unless
     * showImmediately is set.
     */
    override fun onPause() {
        if (!enabled) {
            return
        }
        canShow = false
        Logger.d("onPause")
    }


    /**
     * Clears the pending queue and closes all dialogs on screen.
     */
    override fun clearMessages() {
        // Clears the queue first, so closing the dialogs cannot leave anything to be shown
        // afterwards. closeDialog is called without moveToPending.
        pendingMessage.clear()
        // Iterate over a copy, closeDialog removes entries from the map
        for (dialogId in messagesOnScreen.keys.toList()) {
            closeDialog(activity, dialogId)
        }
    }

    /**
     * Handles at most one message per call. Each shown dialog triggers the next call when it
     * closes, so the queue drains one message at a time.
     */
    override fun processPendingMessages(skipVisibleMessages: Boolean) {
        if (!enabled) {
            return
        }
        Logger.d("processPendingMessage")

        // The check and processing run on an io thread. Showing the dialog is posted back to the
        // UI thread by showMessagesOnScreen.
        Completable.defer {
            if (!pendingMessage.isEmpty() && canShowDialog() && messagesOnScreen.isEmpty()) {
                getAvailableMessage()?.let {
                    processMessage(it)
                    // Removed only after processMessage has returned. If processMessage re-queues
                    // the message, remove takes the earlier copy nearer the head, so the message
                    // moves to the tail.
                    pendingMessage.remove(it)
                }
            }

            Completable.complete()
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Returns the candidate without removing it. In multitable mode, non-game messages are passed
     * over, so with the queue [non-game A, game B], B is returned and A stays queued.
     */
    private fun getAvailableMessage(): PlayerDialogNotification? {
        // If not multitable return the first from the queue
        if (activity !is MultipleGamesActivity) {
            return pendingMessage.peek()
        }

        // Find the first Game's message from the queue or return null
        pendingMessage.forEach { message ->
            val dialigInfoJson = message.data.dialigInfoJson
            val dialogInfo = Gson().fromJson(dialigInfoJson, DialogInfo::class.java)

            // If no queued message is a game message, null is returned and nothing is shown until
            // the activity changes.
            if (!NonGameMessageUtils.isNonGameMessage(dialogInfo)) {
                return message
            }
        }

        return null
    }

    /**
     * Subscribes to popup message and action closed notifications.
     */
    private fun subscribeOnPopupMessage() {
        val subscribePlayerDialogNotification = network.networkManager
            .registerEventHandler(PlayerDialogNotification::class.java)
            .subscribe { responseMessage ->
                Logger.d("PlayerToasterDialogNotification received: $responseMessage")
                // Messages are skipped in redirect mode. They are dropped, not queued.
                if (!skipMessage(responseMessage)) {
                    processMessage(responseMessage)
                }
            }

        compositeDisposable.add(subscribePlayerDialogNotification)

        // Action closed: close its dialog and remove it from the queue
        val subscribeClosePlayerDialogNotification = network.networkManager
            .registerEventHandler(UMSGW_NotifyActionClosedNotification::class.java)
            .subscribe { responseMessage ->
                Logger.d("UMSGW_NotifyActionClosedNotification received: $responseMessage")
                closePopupDialog(responseMessage)
                removeMessageFromPending(responseMessage)
            }

        compositeDisposable.add(subscribeClosePlayerDialogNotification)
    }

    /**
     * Compares each queued dialog's dialogId with the closed actionId and removes every match, so
     * duplicate entries all go.
     */
    private fun removeMessageFromPending(responseMessage: UMSGW_NotifyActionClosedNotification) {
        val iterator = pendingMessage.iterator()
        while (iterator.hasNext()) {
            val storedResponseMessage = iterator.next()
            val storedDialogInfo = Gson().fromJson(storedResponseMessage.data.dialigInfoJson, DialogInfo::class.java)
            if (storedDialogInfo.dialogId == responseMessage.data.actionId) {
                iterator.remove()
            }
        }
    }

    /**
     * When no dialog has this id, the closePopupDialog call is still made and nothing is removed
     * from messagesOnScreen.
     */
    private fun closePopupDialog(responseMessage: UMSGW_NotifyActionClosedNotification) {
        // Close dialog
        closeDialog(activity, responseMessage.data.actionId)
    }

    private fun skipMessage(responseMessage: PlayerDialogNotification): Boolean {
        val responseDialigInfoJson = responseMessage.data.dialigInfoJson
        val dialogInfo = Gson().fromJson(responseDialigInfoJson, DialogInfo::class.java)
        // True only for a game message while the activity implements the listener and reports
        // redirect mode. In every other case the message is processed.
        val isRedirectNeeded = !NonGameMessageUtils.isNonGameMessage(dialogInfo) &&  (activity is IMSEngagementMessagesListener ) && ((activity as IMSEngagementMessagesListener ).isRedirectMode())

        return isRedirectNeeded
    }


    /**
     * If the JSON cannot be parsed, the catch returns early, so the message is neither shown,
     * queued nor reported.
     */
    private fun processMessage(responseMessage: PlayerDialogNotification) {
        Logger.d("processMessage $responseMessage")

        // Only set by an open-game button. It remains empty otherwise, and in that case the empty
        // value is what isGameInForeground and sendError receive.
        var gameCode = ""
        val dialigInfoJson = responseMessage.data.dialigInfoJson
        var deferredToGMB = false
        val dialogInfo: DialogInfo
        val dialogId: String?
        val dialogData: DialogData?

        try {
            dialogInfo = Gson().fromJson(dialigInfoJson, DialogInfo::class.java)
            dialogId = dialogInfo.dialogId
            dialogData = dialogInfo.dialogData
            val message = dialogInfo.message

            // True if any button fails its check. If there is no dialogData or no buttons, the
            // result falls back to false, and unknown action types count as supported.
            val unsupportedActionType = dialogData?.buttons?.any { button ->
                when (button.action?.type) {
                    "com.pt.casino.platform.playermessage.DialogButtonActionOpenGameFeatureShop",
                    "com.pt.casino.platform.playermessage.DialogButtonActionOpenGameSuiteMap" ->
                        SuiteHelper.isSuiteActionSupported(repository.licenseeSettings, button.action!!.gameSuiteCode)

                    "com.pt.casino.platform.playermessage.DialogButtonActionOpenGame" -> {
                        gameCode = button.action?.gameCode.orEmpty()
                        // The button is unsupported when it has no game code or the repository has
                        // no game for that code.
                        button.action?.gameCode?.let { gamesRepository.getGame(it) } == null
                    }

                    "com.pt.casino.platform.playermessage.DialogButtonActionOpenCashier" -> {
                        // supported, nothing to check
                        false
                    }

                    "com.pt.casino.platform.playermessage.DialogButtonActionOpenUrl" -> {
                        button.action?.url.isNullOrBlank()
                    }
                    else -> {
                        false
                    }
                }
            } ?: false

            // When the buttons pass, the image decides. For example, a non-blank imageUrl that is
            // not accessible defers, and so does a blank image together with a blank message. A
            // blank image with a non-blank message is shown.
            deferredToGMB = if (!unsupportedActionType) {
                val imageLink = dialogData?.imageUrl.orEmpty()
                (imageLink.isNotBlank() && !Utils.isUrlAccessible(imageLink))
                        || (imageLink.isBlank() && message.isNullOrBlank())
            } else {
                unsupportedActionType
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // Deferred messages are never shown or queued. They are only reported back through
        // sendError.
        if (!deferredToGMB) {
            // When the message's game is in the foreground of the multitable activity, the message
            // is neither shown nor queued.
            val isGameForeground = gameLayer.isGameInForeground(gameCode) && activity is MultipleGamesActivity

            if (!isGameForeground) {
                //We have a GMB activity
                // In this scenario non-game messages are queued, they are allowed only for the LOBBY
                val gmbNonGameActivity = NonGameMessageUtils.isNonGameMessage(dialogInfo) && activity is MultipleGamesActivity

                // In multitable mode, non-game messages always go to the queue, and
                // getAvailableMessage later skips them there.
                if (!gmbNonGameActivity) {
                    // Operator precedence makes this read as showImmediately OR (canShowDialog AND
                    // nothing on screen). A showImmediately message therefore bypasses pause,
                    // suspension and an already visible popup.
                    if (
                        (dialogData != null && dialogData.showImmediately)
                        || canShowDialog()
                        && messagesOnScreen.isEmpty() ) {
                        showMessagesOnScreen(responseMessage, dialogInfo)
                    } else {
                        pendingMessage.add(responseMessage)
                    }
                } else {
                    pendingMessage.add(responseMessage)
                }
            }
        } else {
            sendError(dialogId, gameCode)
        }
    }

    /**
     * A non-listener activity counts as allowing dialogs. A listener activity has the final say.
     */
    private fun canShowDialog() =
        canShow
                && !suspendable.notificationsSuspended
                && (activity as? IMSEngagementMessagesListener)?.canShowDialog() ?: true


    /**
     * messagesOnScreen is filled inside the UI block after showPopupMessage returns, so a
     * background check in between may still see the map as empty.
     */
    private fun showMessagesOnScreen(responseMessage: PlayerDialogNotification, dialogInfo: DialogInfo) {
        activity.runOnUiThread {
            isAnyMessageOnScreenObservable.onNext(true)
            commonDialogs.showPopupMessage(activity, responseMessage.data.dialigInfoJson
                , dialogInfo.dialogId!!
                , object : CommonDialogs.OnCloseListener {
                    override fun onClose(tag: String) {
                        Logger.d("onClose $tag")

                        // Close callbacks for other tags are ignored, so only this dialog's close
                        // frees the slot and pulls the next queued message.
                        if (tag == dialogInfo.dialogId) {
                            messagesOnScreen.remove(dialogInfo.dialogId!!)
                            isAnyMessageOnScreenObservable.onNext(false)
                            processPendingMessages()
                        }
                    }

                    // On an activity change, every visible popup is closed and put back in the
                    // queue, to be shown again when processPendingMessages next runs.
                    override fun onActivityChange(tag: String) {
                        isAnyMessageOnScreenObservable.onNext(false)
                        hideMessages()
                    }
                })
            messagesOnScreen[dialogInfo.dialogId!!] = responseMessage
        }
    }

    /**
     * close dialog and remove from the map.
     */
    private fun closeDialog(activity: Activity, dialogId: String, moveToPending: Boolean = false) {
        // The close call is made even if the id is not in messagesOnScreen. Only an entry that
        // really was on screen can be moved back to the queue.
        commonDialogs.closePopupMessage(activity, dialogId)
        val responseMessage = messagesOnScreen.remove(dialogId)

        if (moveToPending && responseMessage != null) {
            pendingMessage.add(responseMessage)
        }
    }

    /**
     * Disabling disposes the composite, which then rejects any later add, so subscribe() does not
     * re-establish those subscriptions after that.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Hides all messages on screen and moves them back to the queue.
     */
    private fun hideMessages() {
        // Iterate over a copy, closeDialog removes entries from the map
        for (dialogId in messagesOnScreen.keys.toList()) {
            closeDialog(activity, dialogId, true)
        }
    }

    /**
     * Reports a deferred or unsupported dialog to the game service as a failure request built by
     * hand.
     */
    private fun sendError(dialogId: String?, gameCode: String) {
        // gameCode is inserted between the brackets unquoted and dialogId is quoted, so an empty
        // gameCode yields an empty unsupportedGameCodes array and a null dialogId appears as the
        // text null.
        val failureReason = ("{"
                + "\"_type\":"
                + " \"com.pt.casino.platform.playermessage.PlayerDialogSubmitFailureRequest\","
                + "\"dialogId\": \"" + dialogId + "\","
                + "\"unsupportedGameCodes\": [" + gameCode + "],"
                + "\"unsupportedCashierPages\": []"
                + "}")
        Logger.d("sendError")
        network.networkManager
            .getServiceImplementation(IGameService::class.java)
            .dialogSubmitFailure(failureReason)
    }

    companion object {
        private val TAG = PopUpMessagesManagerImpl::class.java.simpleName
    }

}
