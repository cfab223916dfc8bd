package com.bralevo.unified.dialogs.fingerprint.login

import com.bralevo.middle.fingerprint.FingerprintLogin
import com.bralevo.middle.fingerprint.FingerprintManager
import io.reactivex.disposables.Disposable

/**
 * While the dialog is resumed it waits for a finger: a finger not known asks to try again, a known
 * one unlocks the kept password, which goes to onFingerprintSuccess. A sensor locked out after too
 * many tries, or a password that can't be unlocked, end the fingerprint login.
 */
abstract class BaseFingerprintLoginDialogPresenter(
        private val fingerprintManager: FingerprintManager,
        private val fingerprintLogin: FingerprintLogin,
        private val view: BaseFingerprintLoginDialogContract.View,
        protected val model: BaseFingerprintLoginDialogContract.Model
) : BaseFingerprintLoginDialogContract.Presenter {

    /**
     * This is the running authentication. It is disposed on pause and on close, so no result
     * reaches a dialog that isn't showing.
     */
    private var disposable: Disposable? = null

    open fun getView(): BaseFingerprintLoginDialogContract.View = view

    abstract fun onFingerprintBlocked()

    abstract fun onFingerprintSuccess(result: String)

    abstract fun onFingerprintUnexpectedResult()

    override fun onResume() {
        // The name is shown on every resume, even after detection. A missing name shows as empty.
        view.setUserMessage(fingerprintLogin.loginName() ?: "")
        // A finger that was already read is not asked for again after a recreation.
        if (model.isDetected) return
        if (fingerprintManager.isFingerprintBlocked) {
            onFingerprintBlocked()
            return
        }
        // Each resume starts a new authentication, because onPause disposed the previous one.
        disposable = fingerprintManager.authenticate().subscribe({ recognised ->
            if (recognised) onRecognised() else view.showTryAgainMessage()
        }, {
            // An error counts as a failed try unless the sensor is now locked out.
            if (fingerprintManager.isFingerprintBlocked) onFingerprintBlocked() else view.showTryAgainMessage()
        })
    }

    private fun onRecognised() {
        // This is set before decrypting, so a later resume does not ask again even when the unlock
        // fails.
        model.isDetected = true
        view.showFingerprintDetected()
        // No kept password and a decrypt that throws both give null, and both end in
        // onFingerprintUnexpectedResult.
        val password = fingerprintLogin.encryptedPassword()?.let { runCatching { fingerprintManager.decrypt(it) }.getOrNull() }
        if (password == null) onFingerprintUnexpectedResult() else onFingerprintSuccess(password)
    }

    override fun onPause() {
        disposable?.dispose()
    }

    override fun onClose() {
        disposable?.dispose()
    }
}
