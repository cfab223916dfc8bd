/*
 * A fingerprint login dialog that hands every outcome to a Listener, found on the parent fragment
 * or else on the host activity. newInstance stores the after-login action in the base arguments.
 * createPresenter wires a WebFingerprintLoginPresenter to this view, and that presenter's
 * callbacks arrive here to be forwarded. The dialog closes after a delay on block or success.
 */
package com.bralevo.unified.dialogs.fingerprint.login.web

import android.os.Parcelable
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.dialogs.fingerprint.login.BaseFingerprintLoginDialog
import com.bralevo.unified.dialogs.fingerprint.login.BaseFingerprintLoginDialogContract

class WebFingerprintLoginDialog : BaseFingerprintLoginDialog<WebFingerprintLoginContract.Presenter>(),
        WebFingerprintLoginContract.View {

    /**
     * Implemented by the host to receive button clicks and fingerprint outcomes.
     */
    interface Listener {
        fun onShowStandardLoginClicked()
        fun onCancelFingerprintClicked()
        fun onFingerprintBlocked()
        fun onFingerprintSuccess(result: String)
        fun onFingerprintUnexpectedResult()
    }

    companion object {
        fun newInstance(loginAction: AfterLoginAction?): WebFingerprintLoginDialog {
            val args = BaseFingerprintLoginDialog.createArguments()
            args.putParcelable("AFTER_LOGIN_ACTION", loginAction as Parcelable?)
            return WebFingerprintLoginDialog().apply {
                arguments = args
            }
        }
    }

    override fun createPresenter(middle: MiddleLayer, model: BaseFingerprintLoginDialogContract.Model): WebFingerprintLoginContract.Presenter =
            WebFingerprintLoginPresenter(middle.fingerprintManager, middle.fingerprintLogin, this, model)

    override fun onButtonClick(requestId: Int, buttonType: Int) {
        // 0 opens the standard login, 2 cancels the fingerprint login
        when (buttonType) {
            0 -> findListener()?.onShowStandardLoginClicked()
            2 -> findListener()?.onCancelFingerprintClicked()
            else -> { }
        }
    }

    override fun onFingerprintBlocked() {
        findListener()?.onFingerprintBlocked()
        // The listener is notified at once; closing is delayed by 500 ms.
        handler.postDelayed({ close() }, 500)
    }

    override fun onFingerprintSuccess(result: String) {
        findListener()?.onFingerprintSuccess(result)
        // Success waits 1500 ms before closing, longer than the blocked case.
        handler.postDelayed({ close() }, 1500)
    }

    override fun onFingerprintUnexpectedResult() {
        // Unlike the blocked and success outcomes, this one leaves the dialog open.
        findListener()?.onFingerprintUnexpectedResult()
    }

    /**
     * Returns null when neither the parent fragment nor the activity implements Listener, and then
     * every forwarded call is dropped.
     */
    private fun findListener() = (parentFragment as? Listener) ?: activity as? Listener
}
