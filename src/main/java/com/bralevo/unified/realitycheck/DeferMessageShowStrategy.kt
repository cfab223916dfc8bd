/*
 * Records the latest reality-check dialog id, message and actions in protected fields instead of
 * showing them, leaving when to show to subclasses, which also supply removeCallbacks for
 * teardown.
 */
package com.bralevo.unified.realitycheck

import android.app.Activity

import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs

abstract class DeferMessageShowStrategy(
        realityCheckDialogs: RealityCheckDialogs,
        activity: Activity
) : MessageShowStrategy(realityCheckDialogs, activity) {

    protected var message: String? = null

    protected var dialogId: String? = null

    protected var actions: List<String> = emptyList()

    /**
     * Each call overwrites the previous values, so only the newest pending message is kept.
     */
    override fun process(dialogId: String, message: String, actions: List<String>) {
        this.message = message
        this.dialogId = dialogId
        this.actions = actions
    }

    abstract fun removeCallbacks()
}
