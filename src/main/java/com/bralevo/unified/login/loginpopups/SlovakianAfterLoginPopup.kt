/*
 * Shows the Slovakian regulation popup after a login when the licensee setting for it is enabled.
 * subscribeToPopupEvent routes login events to handleLogin, which logs each event and emits this
 * popup on showPopupEvent only for LoggedIn. showDialog and hideDialog delegate to CommonDialogs,
 * which shows the popup and later hides it by its tag. There is no exit callback, so closing the
 * popup is left to the dialog itself.
 */
package com.bralevo.unified.login.loginpopups

import androidx.fragment.app.FragmentManager

import com.bralevo.middle.data.Repository
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.utils.Logger

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import kotlin.Pair

class SlovakianAfterLoginPopup(override val priority: Int,
                               val commonDialogs: CommonDialogs,
                               val loginEventObservable: Observable<LoginEvent>,
                               val repository: Repository): ILoginPopup {

    override val dialogId: Int = AlertDialogConstants.ALERT_ID_SLOVAKIAN_AFTER_LOGIN_DIALOG

    override fun hideDialog(fragmentManager: FragmentManager) {
        commonDialogs.hideDialog(fragmentManager, "SLOVAKIAN_REGULATION_DIALOG_TAG")
    }

     override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        // Shown after a completed login: Continue waits for its delay, no loading indicator, not
        // cancelable.
        commonDialogs.showSlovakianRegulationPopup(fragmentManager, false, false, false)
    }

    private var disposable: Disposable? = null

    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable

    private val messagesObservable = PublishSubject.create<Pair<ILoginPopup, DialogData>>()

    /**
     * Every LoggedIn event emits again, so a second login in the same session requests the popup a
     * second time.
     */
    private fun handleLogin(lastLoginInfo: LoginEvent) {
        Logger.d("LOGIN_POPUP", lastLoginInfo.toString())
        if (lastLoginInfo.loginState == LoginState.LoggedIn) {
            messagesObservable.onNext(Pair(this, DialogData.SlovakianMessage))
        }
    }

    override fun unSubscribe() {
        // disposable stays null when the setting was off at subscribe time, and an already
        // disposed subscription is skipped.
        disposable?.let { if (!it.isDisposed) it.dispose() }
    }

    override fun subscribeToPopupEvent() {
        // The setting is read from the repository once, when subscribing, not on each login event.
        if (repository.licenseeSettings.slovakianAfterLoginPopup.isEnabled) {
            disposable = loginEventObservable.subscribe(this::handleLogin)
        }
    }
}
