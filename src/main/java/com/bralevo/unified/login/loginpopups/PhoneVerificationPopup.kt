/*
 * Turns a logged-in event into a request to show phone verification, then runs that verification
 * and ends the popup when it finishes. subscribeToPopupEvent listens to login events only when the
 * helper is enabled and pushes this popup onto showPopupEvent. Whoever receives that pair calls
 * showDialog, which starts verification and calls exit when it ends. hideDialog interrupts the
 * verification and drops its subscription, while unSubscribe stops the login listening.
 */
package com.bralevo.unified.login.loginpopups

import androidx.fragment.app.FragmentManager

import com.bralevo.middle.data.Repository
import com.bralevo.middle.features.phoneverification.PhoneVerificationHelper
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.dialogs.AlertDialogConstants

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import kotlin.Pair

class PhoneVerificationPopup(override val priority: Int,
                             private val loginEventObservable: Observable<LoginEvent>,
                             val repository: Repository,
                             val phoneVerificationHelper: PhoneVerificationHelper,
                             val exit: () -> Unit): ILoginPopup {

    override val dialogId: Int = AlertDialogConstants.ALERT_ID_PHONE_VERIFICATION

    override fun hideDialog(fragmentManager: FragmentManager) {
        phoneVerificationHelper.interruptVerificationDialog()
        // dialogDisposable is lateinit and only assigned by showDialog; hideDialog also runs on
        // logout, before any showDialog.
        if (this::dialogDisposable.isInitialized && !dialogDisposable.isDisposed) dialogDisposable.dispose()
    }

    override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        // Requires repository.userInfo.playerInfoData to be set, since !! throws on null; exit
        // runs on success and on error alike, so a failed verification still ends the popup.
        dialogDisposable = phoneVerificationHelper.processPlayerInfo(repository.userInfo.playerInfoData!!).subscribe({ exit.invoke() },{ exit.invoke() })
    }

    private var subscriptionDisposable: Disposable? = null
    lateinit var dialogDisposable: Disposable

    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable

    /**
     * A PublishSubject does not replay, so a LoggedIn event that arrives before anyone subscribes
     * to showPopupEvent is lost.
     */
    private val messagesObservable = PublishSubject.create<Pair<ILoginPopup, DialogData>>()

    override fun unSubscribe() {
        subscriptionDisposable?.dispose()
    }

    override fun subscribeToPopupEvent() {
        // The enabled flag is read once, at subscription time; when it is false nothing subscribes
        // and showPopupEvent never emits.
        if (phoneVerificationHelper.isEnabled) {
            subscriptionDisposable = loginEventObservable.subscribe {
                if (it.loginState == LoginState.LoggedIn) {
                    messagesObservable.onNext(Pair(this, DialogData.PhoneVerificationDialog))
                }
            }
        }
    }
}
