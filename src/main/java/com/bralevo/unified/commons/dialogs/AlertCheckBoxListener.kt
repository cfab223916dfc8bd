package com.bralevo.unified.commons.dialogs

/**
 * Hears each toggle of an alert's checkbox, with the alert's request id.
 */
interface AlertCheckBoxListener {
    fun onAlertCheckBoxStateChanged(requestId: Int, isChecked: Boolean)
}
