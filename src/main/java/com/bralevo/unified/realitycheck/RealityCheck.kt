/*
 * Turns reality-check responses arriving through the connector's event manager into queued tasks
 * and runs them one at a time on the main thread while active. Each success response stops
 * autoplay if it is running, then uses the defer strategy only when the game is busy and the
 * dialog is not marked immediate. Error responses always go to the immediate strategy. activate
 * and deactivate gate the queue, and deactivating with a finishing activity also unregisters the
 * three handlers registered at construction. Button clicks are sent back as requests holding the
 * dialog id and button id.
 */
package com.bralevo.unified.realitycheck

import com.bralevo.casino.gateway.game.messages.DialogMessageErrorResponse
import com.bralevo.casino.gateway.game.messages.UKRealityCheckResponsibleGamingErrorResponse
import com.bralevo.casino.gateway.game.messages.UKRealityCheckResponsibleGamingRequest
import com.bralevo.casino.gateway.game.messages.UKRealityCheckResponsibleGamingResponse
import com.bralevo.core.client.api.IEventHandler
import com.bralevo.unified.network.NCNetworkManager
import com.bralevo.unified.utils.Logger

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.LinkedList
import java.util.Queue

abstract class RealityCheck(networkManager: NCNetworkManager) {

    /**
     * Gates processQueue; it stays false from construction until activate, so messages that arrive
     * earlier wait in the queue.
     */
    private var isActive: Boolean = false

    private val connector = networkManager.connector
    private val eventManager = connector.eventManager

    /**
     * First-in, first-out list of pending message tasks with no capacity limit, so offer never
     * rejects an item.
     */
    internal val realityCheckMessagesQueue: Queue<Runnable> = LinkedList()

    private val realityCheckResponseHandler: IEventHandler<UKRealityCheckResponsibleGamingResponse>
            = object : IEventHandler<UKRealityCheckResponsibleGamingResponse> {
        override fun onEvent(response: UKRealityCheckResponsibleGamingResponse) {

            // The work is wrapped in a Runnable rather than done here, so it runs on the main
            // thread and only while active.
            val messageRunnable = Runnable {

                if (isAutoPlayRunned()) {
                    stopAutoplay()
                }

                val isBusy = isGameBusy()

                val dialogData = response.data

                // A missing or empty showDialogAt means the dialog is shown right away
                var immediately = dialogData.showDialogAt.isNullOrEmpty() || dialogData.showDialogAt == "immediately"

                // Example: a showDialogAt holding some other value while isGameBusy is true gives
                // the defer strategy; the same value with the game idle, or "immediately" with it
                // busy, gives the immediate one.
                val messageShowStrategy: MessageShowStrategy = if (!immediately && isBusy) {
                    getDeferStrategy()
                } else {
                    getImmediateStrategy()
                }

                Logger.d(TAG, "UKRealityCheckResponsibleGamingResponse" +
                        "canShowDialog isBusy:$isBusy message:${dialogData.message}")

                messageShowStrategy.process(dialogData.dialogId,
                        dialogData.message, dialogData.actions ?: emptyList())
            }

            realityCheckMessagesQueue.offer(messageRunnable)

            processQueue()
        }
    }

    private val realityCheckErrorResponseHandler
            = object : IEventHandler<UKRealityCheckResponsibleGamingErrorResponse> {
        override fun onEvent(response: UKRealityCheckResponsibleGamingErrorResponse) {

            val messageRunnable = Runnable {
                val dialogData = response.data

                Logger.d(TAG, "UKRealityCheckResponsibleGamingErrorResponse " + dialogData.message)

                getImmediateStrategy().process(dialogData.dialogId,
                        dialogData.message, dialogData.actions ?: emptyList())
            }

            realityCheckMessagesQueue.offer(messageRunnable)

            processQueue()
        }
    }

    abstract fun isAutoPlayRunned(): Boolean

    abstract fun isGameBusy(): Boolean

    abstract fun getDeferStrategy(): DeferMessageShowStrategy

    abstract fun getImmediateStrategy(): ImmediateMessageShowStrategy

    abstract fun stopAutoplay()

    private val dialogMessageErrorResponse: IEventHandler<DialogMessageErrorResponse>
            = object : IEventHandler<DialogMessageErrorResponse> {
        // Receives DialogMessageErrorResponse events and ignores them.
        override fun onEvent(response: DialogMessageErrorResponse) {}
    }

    init {
        eventManager.registerEventHandler(realityCheckResponseHandler,
                UKRealityCheckResponsibleGamingResponse::class.java)

        eventManager.registerEventHandler(realityCheckErrorResponseHandler,
                UKRealityCheckResponsibleGamingErrorResponse::class.java)

        eventManager.registerEventHandler(dialogMessageErrorResponse,
                DialogMessageErrorResponse::class.java)
    }

    fun activate() {
        isActive = true
        processQueue()
    }

    /**
     * With isActivityFinishing false this only pauses queue processing; the handlers stay
     * registered, so messages keep queuing until activate.
     */
    fun deactivate(isActivityFinishing: Boolean) {
        isActive = false

        if (isActivityFinishing) {
            eventManager.removeEventHandler(realityCheckResponseHandler,
                    UKRealityCheckResponsibleGamingResponse::class.java)

            eventManager.removeEventHandler(realityCheckErrorResponseHandler,
                    UKRealityCheckResponsibleGamingErrorResponse::class.java)

            eventManager.removeEventHandler(dialogMessageErrorResponse,
                    DialogMessageErrorResponse::class.java)

            getDeferStrategy().removeCallbacks()
        }
    }

    open fun realityCheckDialogButtonClicked(dialogId: String?, buttonId: String) {
        // dialogId may be null and is passed unchanged into the request.
        connector.write(createRequest(dialogId, buttonId))
    }

    private fun createRequest(dialogId: String?,
                              input: String) = UKRealityCheckResponsibleGamingRequest().apply {
        this.dialogId = dialogId
        this.input = input
    }

    // Runs the next queued message on the main thread while active
    internal fun processQueue() {
        // Each scheduled run handles one queued item and then schedules the next, so one message
        // or activate drains the whole queue.
        if (isActive && !realityCheckMessagesQueue.isEmpty()) {
            // poll returns null if the queue was drained in the meantime; the ?. then skips
            // running, and the recursive call finds the queue empty or inactive and stops.
            Completable.fromCallable {
                realityCheckMessagesQueue.poll()?.run()
                processQueue()
            }.subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe()
        }
    }

    companion object {
        internal val TAG: String = RealityCheck::class.java.simpleName
    }
}
