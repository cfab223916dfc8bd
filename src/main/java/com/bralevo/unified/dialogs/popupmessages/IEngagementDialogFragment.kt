package com.bralevo.unified.dialogs.popupmessages

import android.app.Activity
import android.app.Dialog

/**
 * What EngagementDialogDelegate needs of the dialog fragment that shows it.
 */
interface IEngagementDialogFragment {
    val fragmentActivity: Activity
    val fragmentDialog: Dialog

    /**
     * Dismisses even after the state was saved, where a plain dismiss would throw.
     */
    fun dismissFragmentAllowingStateLoss()
}
