/*
 * Declares the web fingerprint dialog's view and presenter contracts; the view adds blocked,
 * success and unexpected-result callbacks to the base view.
 */
package com.bralevo.unified.dialogs.fingerprint.login.web

import com.bralevo.unified.dialogs.fingerprint.login.BaseFingerprintLoginDialogContract

interface WebFingerprintLoginContract {

    interface View : BaseFingerprintLoginDialogContract.View {
        fun onFingerprintBlocked()
        fun onFingerprintSuccess(result: String)
        fun onFingerprintUnexpectedResult()
    }

    interface Presenter : BaseFingerprintLoginDialogContract.Presenter
}
