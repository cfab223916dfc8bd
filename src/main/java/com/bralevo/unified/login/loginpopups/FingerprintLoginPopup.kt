/*
 * When the licensee's touch ID setting is on, a successful login becomes a request to offer
 * fingerprint setup. Each LoggedIn event, if a FingerprintHelper has been set, is emitted on
 * showPopupEvent with this popup and the credentials. showDialog, given that data back, passes
 * login and password to the helper. setFingerprintHelper must be called before the login arrives,
 * or the event is dropped.
 */
package com.bralevo.unified.login.loginpopups

import androidx.fragment.app.FragmentManager

import com.bralevo.middle.data.Repository
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.login.fingerprint.FingerprintHelper

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import kotlin.Pair

class FingerprintLoginPopup(override val priority: Int,
                            private val commonDialogs: CommonDialogs,
                            private val loginEventObservable: Observable<LoginEvent>,
                            private val repository: Repository) : ILoginPopup {

    private var fingerprintHelper: FingerprintHelper? = null
    /**
     * PublishSubject only delivers emissions made after subscribing, so showPopupEvent must be
     * observed before a login event arrives or the popup is lost.
     */
    private val messagesObservable = PublishSubject.create<Pair<ILoginPopup, DialogData>>()
    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable
    override val dialogId: Int = AlertDialogConstants.ALERT_ID_SETUP_FINGERPRINT
    private var disposable: Disposable? = null

    override fun subscribeToPopupEvent() {
        // The setting is checked only here; if it is off, no subscription is made, and later
        // changes take effect only when this is called again.
        if (isFingerprintEnabled()) {
            disposable = loginEventObservable
                    .subscribe { handleLogin(it) }
        }
    }

    override fun unSubscribe() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        when (dialogData) {
            is DialogData.FingerprintMessage ->
                fingerprintHelper?.processLogin(dialogData.login, dialogData.password)
            else -> {}
        }
    }

    override fun hideDialog(fragmentManager: FragmentManager) {
        commonDialogs.hideDialog(fragmentManager, "fingerprint_dialog_tag")
    }

    fun setFingerprintHelper(fingerprintHelper: FingerprintHelper) {
        this.fingerprintHelper = fingerprintHelper
    }

    private fun isFingerprintEnabled() = repository.licenseeSettings.touchId.isEnabled

    private fun handleLogin(loginEvent: LoginEvent) {
        if (loginEvent.loginState == LoginState.LoggedIn && fingerprintHelper != null) {
            // Missing credentials become empty strings instead of dropping the event, so
            // processLogin may receive a blank login and password.
            val login = loginEvent.loginCredentials?.loginName ?: ""
            val password = loginEvent.loginCredentials?.password ?: ""
            messagesObservable.onNext(Pair(this, DialogData.FingerprintMessage(login, password)))
        }
    }
}
