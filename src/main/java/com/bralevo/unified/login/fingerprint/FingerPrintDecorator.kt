package com.bralevo.unified.login.fingerprint

/**
 * Passes the fingerprint steps to the helper only when the licensee has fingerprint login; without
 * it a login's fingerprint step ends at once.
 */
class FingerPrintDecorator(private val helper: FingerprintHelper, private val isEnabled: Boolean) : FingerprintHelper by helper {

    /**
     * All other calls go straight to helper through delegation.
     */
    override fun onStart() {
        if (isEnabled) helper.onStart()
    }

    override fun processLogin(login: String, password: String) {
        // When disabled there is no offer and nothing is saved, but the step still ends so the
        // login flow goes on.
        if (isEnabled) helper.processLogin(login, password) else helper.onSetupDialogContinueClick()
    }
}
