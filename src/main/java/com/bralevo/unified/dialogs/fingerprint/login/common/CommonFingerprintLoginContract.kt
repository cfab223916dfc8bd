/*
 * Adds to the base fingerprint login contract: the view can also show terms and conditions and
 * errors, and the presenter takes four more user actions.
 */
package com.bralevo.unified.dialogs.fingerprint.login.common

import com.bralevo.unified.dialogs.fingerprint.login.BaseFingerprintLoginDialogContract

/**
 * The fingerprint login dialog that logs in by itself.
 */
interface CommonFingerprintLoginContract {

    interface View : BaseFingerprintLoginDialogContract.View {
        fun showTermsAndConditions(url: String)
        fun showError(message: String)
    }

    interface Presenter : BaseFingerprintLoginDialogContract.Presenter {
        fun onShowStandardLoginClick()
        /**
         * Takes the user's answer to the terms, whether they accepted or declined.
         */
        fun acceptTermsAndConditions(accept: Boolean)
        fun onCancelClick()
        fun onErrorButtonOkClicked()
    }
}
