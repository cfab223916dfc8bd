/*
 * Offers the scope dialog after each LoggedIn event, when the licensee settings enable it. A login
 * event leads to this popup being emitted on showPopupEvent. Whoever receives it calls showDialog,
 * which asks ScopeDialogFragment for a scope based on openGameAfterLogin. If no scope comes back,
 * exit runs at once; otherwise the fragment is shown and exit runs when its observable emits.
 */
package com.bralevo.unified.login.loginpopups

import androidx.fragment.app.FragmentManager

import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.dialogs.scope.ScopeDialogFragment

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import kotlin.Pair

class ScopeDialogPopup(override val priority: Int,
                       private val loginEventObservable: Observable<LoginEvent>,
                       val licenseeSettings: LicenseeSettings,
                       val openGameAfterLogin: Boolean,
                       val exit: () -> Unit): ILoginPopup {

    override val dialogId: Int = AlertDialogConstants.ALERT_FRAGMENT_SCOPE

    override fun hideDialog(fragmentManager: FragmentManager) {
        // dialogDisposable is unset when showDialog never ran or the scope was null.
        if (this::dialogDisposable.isInitialized && !dialogDisposable.isDisposed) dialogDisposable.dispose()
    }

    override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        // The let block ends in an assignment and so yields Unit, never null, which means the
        // elvis branch runs only when getScopeForLogin returns null.
        ScopeDialogFragment.getScopeForLogin(openGameAfterLogin)?.let {
            // exit is called on each emission of the shown fragment's observable.
            dialogDisposable = ScopeDialogFragment.show(fragmentManager, it)
                    .subscribe { exit.invoke() }
        } ?: exit.invoke()
    }

    private var subscriptionDisposable: Disposable? = null
    lateinit var dialogDisposable: Disposable

    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable

    private val messagesObservable = PublishSubject.create<Pair<ILoginPopup, DialogData>>()

    override fun unSubscribe() {
        subscriptionDisposable?.dispose()
    }

    override fun subscribeToPopupEvent() {
        // The settings check happens only when subscribing, so later changes to licenseeSettings
        // do not start or stop the listening.
        if (ScopeDialogFragment.isEnabled(licenseeSettings)) {
            subscriptionDisposable = loginEventObservable.subscribe {
                if (it.loginState == LoginState.LoggedIn) {
                    messagesObservable.onNext(Pair(this, DialogData.ScopeDialog))
                }
            }
        }
    }
}
