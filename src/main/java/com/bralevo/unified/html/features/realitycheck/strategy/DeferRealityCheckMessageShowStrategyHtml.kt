/*
 * Shows a reality-check message only once the HTML game stops being busy. process first hands the
 * message to the base strategy. It then subscribes to the context's busy stream on the main
 * thread. The first false value disposes the subscription, marks the message as shown in
 * MessageManager and shows the dialog. One instance lives in the companion object until
 * removeCallbacks disposes any pending subscription and clears it, so the next getInstance builds
 * a fresh one.
 */
package com.bralevo.unified.html.features.realitycheck.strategy

import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.html.MessageManager
import com.bralevo.unified.html.game.HtmlGameContext
import com.bralevo.unified.realitycheck.DeferMessageShowStrategy
import com.bralevo.unified.utils.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class DeferRealityCheckMessageShowStrategyHtml private constructor(
    private val context: HtmlGameContext,
    realityCheckDialogs: RealityCheckDialogs,
    private val messageManager: MessageManager
) : DeferMessageShowStrategy(realityCheckDialogs, context.activity) {

    /**
     * Only the latest subscription is kept; a second process call disposes the first before
     * replacing it.
     */
    private var disposable: Disposable? = null

    override fun process(dialogId: String, message: String, actions: List<String>) {
        super.process(dialogId, message, actions)
        // The message is shown as soon as the game reports it is no longer busy.
        disposable?.dispose()
        disposable = context.getBusyObservableRx2()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // With the default BehaviorSubject the busy stream replays its current value. If
                // the game is idle at subscribe time, false arrives at once and the message shows
                // on the next main-thread pass. If it is busy, true is ignored and showing waits
                // for the next false.
                if (!it) showMessage()
            }, {
                // Errors are only logged, and the message then stays unshown.
                Logger.e(it.localizedMessage)
            })
    }

    private fun showMessage() {
        // Ending the subscription here stops later false values from showing the same message
        // again.
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        // dialogId, message and actions are base-class state, and the message is shown only when
        // both dialogId and message are set.
        if (dialogId != null && message != null) {
            messageManager.onMessageShown(true)
            showMessage(dialogId!!, message!!, actions)
        }
    }

    override fun removeCallbacks() {
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        instance = null
    }

    companion object {
        private var instance: DeferRealityCheckMessageShowStrategyHtml? = null

        fun getInstance(context: HtmlGameContext, realityCheckDialogs: RealityCheckDialogs, messageManager: MessageManager): DeferRealityCheckMessageShowStrategyHtml {
            // While an instance exists, the arguments of every later call are discarded.
            return instance ?: DeferRealityCheckMessageShowStrategyHtml(context, realityCheckDialogs, messageManager).also { instance = it }
        }
    }

}
