/*
 * Base for the reality-check show strategies: subclasses implement process to decide how a message
 * is handled, and can call showMessage, which wraps the three values in a
 * RealityCheckDialogConfiguration and passes it with the held activity to RealityCheckDialogs.
 */
package com.bralevo.unified.realitycheck

import android.app.Activity

import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogConfiguration
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs

abstract class MessageShowStrategy(
        private val realityCheckDialogs: RealityCheckDialogs,
        private val activity: Activity
) {

    protected fun showMessage(dialogId: String, message: String, actions: List<String>) {
        realityCheckDialogs.showRealityCheckDialog(activity,
                RealityCheckDialogConfiguration(dialogId, message, actions))
    }

    abstract fun process(dialogId: String, message: String, actions: List<String>)
}
