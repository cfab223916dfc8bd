package com.bralevo.unified.commons.dialogs

import android.os.Bundle

/**
 * Hears which button of an alert was pressed: the alert's request id, the button and the alert's
 * extras.
 */
interface AlertButtonListener {
    fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?)
}
