package com.bralevo.unified.login.fingerprint

import android.os.Parcelable
import com.bralevo.unified.login.BaseLoginContract
import io.reactivex.Observable

/**
 * The fingerprint part of a login screen: after a login it offers fingerprint login or keeps the
 * credentials it needs, and hears the player's answers.
 */
interface FingerprintHelper {

    /**
     * What the helper keeps across recreation of the screen.
     */
    interface Model : Parcelable {
        /**
         * True while the offer dialog is up; kept so a recreated screen knows it was showing.
         */
        var isSetupDialogShown: Boolean
    }

    val model: Model

    /**
     * Emits when the fingerprint step after a login is over, so the next popup may show.
     */
    val fingerprintSetupSubject: Observable<Unit>

    /**
     * The web helper logs in through this presenter.
     */
    fun injectNavigator(presenter: BaseLoginContract.Presenter)

    fun onStart()

    fun processLogin(login: String, password: String)

    fun onOfferFingerprintResult(result: OfferFingerprintResult)

    fun onSetupDialogContinueClick()
}
