/*
 * Presenter for the web fingerprint dialog. It relays each fingerprint outcome to the view
 * unchanged and performs no login itself, so the dialog's listener decides what follows.
 */
package com.bralevo.unified.dialogs.fingerprint.login.web

import com.bralevo.middle.fingerprint.FingerprintLogin
import com.bralevo.middle.fingerprint.FingerprintManager
import com.bralevo.unified.dialogs.fingerprint.login.BaseFingerprintLoginDialogContract
import com.bralevo.unified.dialogs.fingerprint.login.BaseFingerprintLoginDialogPresenter

class WebFingerprintLoginPresenter(fingerprintManager: FingerprintManager,
                                   fingerprintLogin: FingerprintLogin,
                                   private val view: WebFingerprintLoginContract.View,
                                   model: BaseFingerprintLoginDialogContract.Model) :
        BaseFingerprintLoginDialogPresenter(fingerprintManager, fingerprintLogin, view, model),
        WebFingerprintLoginContract.Presenter {

    override fun getView(): WebFingerprintLoginContract.View = view

    override fun onFingerprintBlocked() {
        view.onFingerprintBlocked()
    }

    override fun onFingerprintSuccess(result: String) {
        view.onFingerprintSuccess(result)
    }

    override fun onFingerprintUnexpectedResult() {
        view.onFingerprintUnexpectedResult()
    }

    override fun onResume() {
        super.onResume()
        // If the model's isDetected flag is already set when the dialog resumes, the dialog is
        // closed at once.
        if (model.isDetected) {
            view.close()
        }
    }
}
