/*
 * Shows a reality-check message straight away, with no busy check. It first tells MessageManager
 * that a message is on screen, then calls the base showMessage with the same dialog id, text and
 * actions.
 */
package com.bralevo.unified.html.features.realitycheck.strategy

import android.app.Activity

import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.html.MessageManager
import com.bralevo.unified.realitycheck.ImmediateMessageShowStrategy

class ImmediateShowStrategyHtml(
    activity: Activity,
    realityCheckDialogs: RealityCheckDialogs,
    private val messageManager: MessageManager
) : ImmediateMessageShowStrategy(realityCheckDialogs, activity) {
    override fun process(dialogId: String, message: String, actions: List<String>) {
        messageManager.onMessageShown(true)
        showMessage(dialogId, message, actions)
    }


}
