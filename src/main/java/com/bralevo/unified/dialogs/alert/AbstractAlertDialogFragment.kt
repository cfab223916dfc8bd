package com.bralevo.unified.dialogs.alert

import android.app.Activity
import android.os.Bundle

/**
 * What Alert needs of the dialog fragment that shows it, support or platform.
 */
interface AbstractAlertDialogFragment {
    val fragmentActivity: Activity
    val fragmentParent: Any?
    val fragmentArguments: Bundle?

    fun setFragmentCancelable(isCancelable: Boolean)

    /**
     * Dismisses even after the state is saved, where a plain dismiss would throw.
     */
    fun dismissFragmentAllowingStateLoss()
}
