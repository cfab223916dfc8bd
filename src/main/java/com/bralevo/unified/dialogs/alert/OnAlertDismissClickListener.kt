package com.bralevo.unified.dialogs.alert

/**
 * Lets a part of an alert's content close the alert.
 */
interface OnAlertDismissClickListener {
    /**
     * Content calls this to close the alert it sits in.
     */
    fun onDismissClick()
}
