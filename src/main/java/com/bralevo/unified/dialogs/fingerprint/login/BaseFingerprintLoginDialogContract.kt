package com.bralevo.unified.dialogs.fingerprint.login

import android.os.Parcelable

/**
 * A login by fingerprint: the dialog asks for the finger and says when it is read; the presenter
 * unlocks the kept password with it.
 */
interface BaseFingerprintLoginDialogContract {

    /**
     * What the presenter shows. close ends the dialog.
     */
    interface View {
        fun setUserMessage(username: String)
        fun showTryAgainMessage()
        fun showFingerprintDetected()
        fun close()
    }

    /**
     * onResume starts waiting for a finger; onPause and onClose stop waiting.
     */
    interface Presenter {
        fun onResume()
        fun onPause()
        fun onClose()
    }

    /**
     * It is Parcelable so the detected flag outlives a recreated dialog.
     */
    interface Model : Parcelable {
        /**
         * Set once a fingerprint was read, so a recreated dialog doesn't ask again.
         */
        var isDetected: Boolean
    }
}
