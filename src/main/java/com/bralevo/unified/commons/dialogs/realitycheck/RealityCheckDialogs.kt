/*
 * Declares showing and hiding a reality-check dialog for an activity, plus shared constant strings
 * named for the dialog id and two button string ids.
 */
package com.bralevo.unified.commons.dialogs.realitycheck

import android.app.Activity

interface RealityCheckDialogs {
    fun showRealityCheckDialog(activity: Activity, configuration: RealityCheckDialogConfiguration)
    fun hideDialog(activity: Activity)

    companion object {
        const val DIALOG_ID = "dialogId"
        const val POSITIVE_BUTTON_STRING_ID = "positiveButtonStringId"
        const val NEGATIVE_BUTTON_STRING_ID = "negativeButtonStringId"
    }
}
