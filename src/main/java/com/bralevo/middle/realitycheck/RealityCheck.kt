/*
 * Lifecycle and button-click contract for showing reality-check dialogs on an activity.
 */
package com.bralevo.middle.realitycheck

import android.app.Activity

interface RealityCheck {
    fun activate(activity: Activity)

    fun deactivate()

    fun realityCheckDialogButtonClicked(dialogId: String, buttonId: String)
}
