/*
 * Collects player toaster dialog notifications from the network and shows them together as one
 * toaster dialog on the current activity. Each notification passes skipMessage, goes into the
 * pendingMessage queue, and is drained by processMessages on an io thread. processMessages checks
 * each dialog's JSON, reports unsupported dialogs to the game service, puts back ones that cannot
 * show yet, and sends the rest, plus already visible ones, to CommonDialogs on the UI thread.
 * Nothing is shown until setEnabled(true) and onResume have run, because onResume supplies the
 * activity and sets canShow. Resume, notification-suspend events and dialog-status or game-busy
 * changes all start a new pass.
 */
package com.bralevo.middle.features.toastermessage

import android.app.Activity
import android.text.TextUtils

import com.google.gson.Gson
import com.bralevo.casino.client.game.proxy.api.platform.IGameService
import com.bralevo.casino.gateway.game.messages.common.PlayerToasterDialogNotification
import com.bralevo.game.GameLayer
import com.bralevo.gameplatform.event.regulation.UKGameBusyEvent
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.features.krise.SuiteHelper
import com.bralevo.middle.features.toastermessage.json.DialogData
import com.bralevo.middle.features.toastermessage.json.DialogInfo
import com.bralevo.middle.features.utils.NonGameMessageUtils
import com.bralevo.middle.network.Network
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.IMSEngagementMessagesListener
import com.bralevo.unified.commons.IMSEngagementMessagesManager
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.dialogs.MessageBehaviorInterface
import com.bralevo.unified.commons.dialogs.MessageLifecycleListener
import com.bralevo.unified.commons.dialogs.Suspendable
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.bralevo.unified.utils.Logger
import com.bralevo.utils.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * toasterIsShown is exposed as behavior and is updated by the dialog's onMessageResumed and
 * onMessagePaused callbacks.
 */
class ToasterMessageManagerImpl(
        private val network: Network,
        private val commonDialogs: CommonDialogs,
        userService: UserService,
        private val gamesRepository: GamesRepository,
        private val gameLayer: GameLayer,
        private val suspendable: Suspendable,
        val repository: Repository
) : IMSEngagementMessagesManager, MessageBehaviorInterface, MessageLifecycleListener {

    /**
     * Kept so that a later subscribe() can dispose the previous resubscribe listener before it
     * registers a new one.
     */
    private var reSubscription: Disposable? = null
    /**
     * Set only in onResume, so the queue-draining, skip and clear paths that read it need onResume
     * to have run first.
     */
    private lateinit var activity: Activity
    /**
     * Concurrent because notifications are added on the main thread while processMessages drains
     * the queue and adds to it again on an io thread.
     */
    private val pendingMessage: Queue<PlayerToasterDialogNotification> = ConcurrentLinkedQueue()
    /**
     * JSON strings already handed to the toaster dialog, in display order; onMessageRemoved
     * removes entries by that position.
     */
    private val visibleMessages: MutableList<String> = mutableListOf()
    private var enabled: Boolean = false
    private var compositeDisposable = CompositeDisposable()
    /**
     * Written by onResume and onPause, and read by processPendingMessages and canShowDialog, which
     * can run on an io thread.
     */
    @Volatile
    private var canShow = false
    private val gameBusy = BehaviorSubject.createDefault<Boolean>(false)
    private val toasterIsShown = BehaviorSubject.createDefault<Boolean>(false)
    private val isAnyMessageOnScreenObservable = PublishSubject.create<Boolean>()

    override fun isAnyMessageOnScreenObservable(): PublishSubject<Boolean> = isAnyMessageOnScreenObservable

    init {
        // On logout all queued notifications are dropped, so none carry over into a later session.
        userService.userStateObservable.subscribe { if (!it.isLoggedIn) pendingMessage.clear() }
    }

    override fun subscribe() {
        if (reSubscription?.isDisposed == false) {
            reSubscription?.dispose()
        }
        // Each network resubscribe event registers the toaster handlers again, dropping the
        // earlier ones first.
        reSubscription = network.reSubscribeEventObservable.subscribe { subscribe() }
        // Clearing first stops a repeated subscribe() from keeping duplicate handlers, each of
        // which would queue the same notification again.
        compositeDisposable.clear()
        subscribeToasterMessage()
        // Whenever the suspendable emits, queued messages get another chance to show.
        val subscribe = suspendable.notificationSuspendObservable
                .subscribe { processPendingMessages() }
        compositeDisposable.add(subscribe)
    }

    private fun subscribeToasterMessage() {
        compositeDisposable.add(
                network.networkManager
                        .registerEventHandler(PlayerToasterDialogNotification::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            Logger.d("PlayerToasterDialogNotification received: $it")
                            // A notification that skipMessage rejects is dropped without being
                            // queued.
                            if (!skipMessage(it)) {
                                pendingMessage.add(it)
                                processPendingMessages()
                            }
                        }
        )

        // Re-check pending messages whenever the dialog status or the game busy state changes
        compositeDisposable.add(
                Observable.zip(DialogsBehaviorUtil.getDialogStatus(), gameBusy.distinctUntilChanged(),
                        BiFunction<Boolean, Boolean, Boolean> { dialogShown, busy -> dialogShown || busy })
                        .subscribe { processPendingMessages() })
    }

    override fun onResume(activity: Activity) {
        // Until setEnabled(true) is called, resuming neither stores the activity nor allows
        // showing.
        if (!enabled) return
        Logger.d("onResume")
        this.activity = activity
        canShow = true
        // Passing false adds already visible messages to the batch, so the dialog is rebuilt with
        // old and new entries after a resume.
        processPendingMessages(false)
    }


    private fun sendError(dialogId: String?, gameCode: String) {
        // Built by string templates. dialogId is placed inside quotes, so a null becomes the text
        // null. gameCode goes into the array unquoted, so an empty gameCode gives
        // "unsupportedGameCodes": [].
        val json = "{\"_type\": \"com.pt.casino.platform.playermessage.PlayerDialogSubmitFailureRequest\",\"dialogId\": \"$dialogId\",\"unsupportedGameCodes\": [$gameCode],\"unsupportedCashierPages\": []}"
        Logger.d("sendError")
        network.networkManager.getServiceImplementation(IGameService::class.java).dialogSubmitFailure(json)
    }

    override fun processPendingMessages(skipVisibleMessages: Boolean) {
        // An early return leaves messages in the queue for the next trigger.
        if (!enabled || !canShow) return
        Logger.d("processPendingMessages")
        // defer runs processMessages only when subscribed on the io scheduler, and the returned
        // disposable is not kept.
        Completable.defer {
            processMessages(skipVisibleMessages)
            Completable.complete()
        }
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    private fun getAvailableMessages(): Queue<PlayerToasterDialogNotification> {
        val filteredMessages: Queue<PlayerToasterDialogNotification> = LinkedList()
        // Outside the multiple games screen every queued message is taken. Inside it, only game
        // messages are moved out. For example, a queue of [game A, non-game B] returns [A] and
        // leaves [B] queued.
        if (activity !is MultipleGamesActivity) {
            filteredMessages.addAll(pendingMessage)
            pendingMessage.clear()
        } else {
            pendingMessage.forEach {
                val json = it.data.dialogInfoJson
                // This local shadows the queue field, which is why the removal below qualifies it
                // with this@.
                val pendingMessage = Gson().fromJson(json, DialogInfo::class.java)

                if (NonGameMessageUtils.isNonGameMessage(pendingMessage)) {
                    return@forEach
                }

                filteredMessages.add(it)
                this@ToasterMessageManagerImpl.pendingMessage.remove(it)

            }
        }


        return filteredMessages
    }

    private fun processMessages(skipVisibleMessages: Boolean) {
        val sourceMessages = LinkedList<PlayerToasterDialogNotification>()
        val filteredMessages = ArrayList<String>()
        sourceMessages.addAll(getAvailableMessages())

        // When skipVisibleMessages is true, only newly accepted messages are sent to the dialog.
        if (!skipVisibleMessages) {
            filteredMessages.addAll(visibleMessages)
        }

        while (!sourceMessages.isEmpty()) {

            val pendingMessage = sourceMessages.poll()
            val json = pendingMessage.data.dialogInfoJson
            var dialogId: String? = null
            var gameCode = ""
            var shouldSendError = false
            val dialogInfo = try {
                val parsedInfo = Gson().fromJson(json, DialogInfo::class.java)
                dialogId = parsedInfo.dialogId
                // Marks an error when an image URL is given but Utils.isUrlAccessible reports it
                // unreachable.
                shouldSendError = !TextUtils.isEmpty(parsedInfo.dialogData!!.imageUrl) && !Utils.isUrlAccessible(parsedInfo.dialogData!!.imageUrl)
                if (parsedInfo.dialogData!!.dialogAsButtonAction != null) {
                    when (parsedInfo.dialogData!!.dialogAsButtonAction!!.type ?: return) {
                        "com.pt.casino.platform.playermessage.DialogButtonActionOpenGame" -> {
                            gameCode = parsedInfo.dialogData?.dialogAsButtonAction?.gameCode ?: ""
                            // For an open-game action, a code the games repository does not know
                            // also triggers an error report; the code is reused below for the
                            // foreground check.
                            shouldSendError = shouldSendError || gamesRepository.getGame(gameCode) == null
                        }
                        "com.pt.casino.platform.playermessage.DialogButtonActionOpenGameFeatureShop",
                        "com.pt.casino.platform.playermessage.DialogButtonActionOpenGameSuiteMap" -> {
                            shouldSendError = SuiteHelper.isSuiteActionSupported(repository.licenseeSettings, parsedInfo.dialogData!!.dialogAsButtonAction!!.gameSuiteCode)
                        }
                        "com.pt.casino.platform.playermessage.DialogButtonActionOpenUrl",
                        "com.pt.casino.platform.playermessage.DialogButtonActionOpenCashier" -> {}
                        else -> return
                    }
                }
                parsedInfo
            } catch (e: Exception) {
                Logger.e(e)
                return
            }

            if (shouldSendError) {
                // A reported dialog is neither shown nor queued again.
                sendError(dialogId, gameCode)
            } else {
                // The promoted game is already open in the multiple games screen
                if (gameLayer.isGameInForeground(gameCode) && activity is MultipleGamesActivity) {
                    continue
                }

                // Non-game messages go back to the queue while the multiple games screen is
                // active, and getAvailableMessages leaves them there until another activity
                // resumes.
                if (NonGameMessageUtils.isNonGameMessage(dialogInfo) && activity is MultipleGamesActivity) {
                    this.pendingMessage.add(pendingMessage)
                    continue
                }

                // When showing is blocked, only messages whose behavior is Immediate or unset go
                // through. For example, with notifications suspended, a non-Immediate message is
                // queued again, while an Immediate one is shown.
                if (!canShowDialog()
                        && dialogInfo.dialogData!!.displayBehavior != null
                        && dialogInfo.dialogData!!.displayBehavior != DialogData.Behavior.Immediate) {
                    this.pendingMessage.add(pendingMessage)
                    continue
                }

                if (DialogsBehaviorUtil.getDialogStatusValue() == true && dialogInfo.dialogData == null) {
                    this.pendingMessage.add(pendingMessage)
                    continue
                }
                // Adding the JSON to visibleMessages as well lets later passes with
                // skipVisibleMessages false include it again.
                filteredMessages.add(pendingMessage.data.dialogInfoJson)
                visibleMessages.add(pendingMessage.data.dialogInfoJson)
            }
        }

        // One dialog call carries the whole batch and runs on the UI thread because this method
        // runs on io.
        if (!filteredMessages.isEmpty()) {
            activity.runOnUiThread {
                commonDialogs.showToasterMessageDialog(activity, filteredMessages)
            }
        }
    }


    override fun onPause() {
        if (!enabled) return
        // While paused, processing stops and queued messages wait for the next onResume.
        canShow = false
        Logger.d("onPause")
    }

    fun onEvent(event: UKGameBusyEvent) {
        // gameBusy feeds the zipped trigger in subscribeToasterMessage, where distinctUntilChanged
        // drops repeated values.
        gameBusy.onNext(event.isBusy)
    }

    private fun canShowDialog(): Boolean {
        // All three conditions must hold; an activity that does not implement
        // IMSEngagementMessagesListener counts as allowing.
        return canShow && !suspendable.notificationsSuspended &&
                ((activity as? IMSEngagementMessagesListener)?.canShowDialog() ?: true)
    }

    private fun skipMessage(responseMessage: PlayerToasterDialogNotification): Boolean {
        val json = responseMessage.data.dialogInfoJson
        val pendingMessage = Gson().fromJson(json, DialogInfo::class.java)

        // Non-game messages are never skipped. Game messages are dropped only while a listener
        // activity reports redirect mode.
        if (NonGameMessageUtils.isNonGameMessage(pendingMessage)) {
            return false
        }

        return (activity as? IMSEngagementMessagesListener)?.isRedirectMode() ?: false
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Disabling also disposes the notification and trigger subscriptions.
        if (!enabled) compositeDisposable?.dispose()
    }

    override val behavior: BehaviorSubject<Boolean>
        get() = toasterIsShown

    override fun onMessageResumed() {
        // Called from the dialog's lifecycle; observers of behavior see the toaster shown.
        toasterIsShown.onNext(true)
    }

    override fun onMessagePaused() {
        toasterIsShown.onNext(false)
    }

    override fun clearMessages() {
        // Closes the dialog only; the queue and visibleMessages are left as they are.
        commonDialogs.closeToasterMessageDialog(activity)
    }

    fun onMessageRemoved(index: Int) {
        // An index outside the list is ignored instead of throwing.
        if (visibleMessages.size > index) {
            visibleMessages.removeAt(index)
        }
    }

    companion object {
        private val TAG = ToasterMessageManagerImpl::class.java.simpleName
    }
}
