/*
 * processLogin keeps the credentials in memory. It then either marks and shows the setup dialog,
 * or saves the credentials when asked to and signals fingerprintSetupSubject at once. The player's
 * answer arrives through onOfferFingerprintResult, which clears the mark. For NotNow and Denied it
 * signals the subject; after Accepted the signal waits for onSetupDialogContinueClick.
 */
package com.bralevo.unified.login.fingerprint.common

import com.bralevo.middle.fingerprint.FingerprintLogin
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.login.fingerprint.Accepted
import com.bralevo.unified.login.fingerprint.Denied
import com.bralevo.unified.login.fingerprint.FingerprintHelper
import com.bralevo.unified.login.fingerprint.NotNow
import com.bralevo.unified.login.fingerprint.OfferFingerprintResult
import io.reactivex.subjects.PublishSubject

/**
 * After a login: offers fingerprint login when the player may have it, or keeps the credentials
 * when it is on and none are kept; the offer's answer turns it on or off.
 */
open class NativeFingerprintHelperImpl(
        protected val fingerprintLogin: FingerprintLogin,
        protected val view: BaseLoginContract.View,
        final override val model: FingerprintHelper.Model
) : FingerprintHelper {

    /**
     * Set by injectNavigator. It is protected so that subclasses can call back into the login
     * presenter.
     */
    protected var presenter: BaseLoginContract.Presenter? = null
    /**
     * Kept from processLogin so that an Accepted answer can save them. Both are empty until a
     * login happens.
     */
    private var login = ""
    private var password = ""

    /**
     * This is a PublishSubject, so a subscriber that arrives after a signal doesn't receive it.
     */
    override val fingerprintSetupSubject = PublishSubject.create<Unit>()

    override fun injectNavigator(presenter: BaseLoginContract.Presenter) {
        this.presenter = presenter
    }

    override fun onStart() {}

    override fun processLogin(login: String, password: String) {
        this.login = login
        this.password = password
        when {
            fingerprintLogin.shouldOfferFingerprint() -> {
                model.isSetupDialogShown = true
                view.showSetupFingerprintDialog()
            }
            else -> {
                if (fingerprintLogin.shouldSaveCredentials()) fingerprintLogin.saveCredentials(login, password)
                fingerprintSetupSubject.onNext(Unit)
            }
        }
    }

    override fun onOfferFingerprintResult(result: OfferFingerprintResult) {
        model.isSetupDialogShown = false
        when (result) {
            Accepted -> {
                fingerprintLogin.setFingerprintEnabled(true)
                fingerprintLogin.saveCredentials(login, password)
                view.showFingerprintEnabledDialog(fingerprintLogin.isFingerprintEnable())
                // Returns before the signal, so the next popup waits until
                // onSetupDialogContinueClick.
                return
            }
            NotNow -> fingerprintLogin.onFingerprintNotNowAnswered()
            Denied -> fingerprintLogin.setFingerprintEnabled(false)
        }
        fingerprintSetupSubject.onNext(Unit)
    }

    override fun onSetupDialogContinueClick() {
        fingerprintSetupSubject.onNext(Unit)
    }
}
