package com.bralevo.unified.commons.dialogs

/**
 * Opens the links of an alert's message that ask for the app's web view.
 */
interface AlertUrlListener {
    fun onAlertUrlClicked(requestId: Int, url: String)
}
