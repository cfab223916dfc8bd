/*
 * After login, this asks for a location check when the GeoComply-on-login check is enabled: each
 * LoggedIn event emits the GeoComplyDialog marker on showPopupEvent. showDialog then runs the
 * helper's dialog flow and reports its outcome through exit. hideDialog interrupts the progress
 * dialog and disposes the flow if one was started.
 */
package com.bralevo.unified.login.loginpopups

import androidx.fragment.app.FragmentManager

import com.bralevo.middle.data.Repository
import com.bralevo.middle.features.geocomply.GeoComplyHelper
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.dialogs.AlertDialogConstants

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import kotlin.Pair

class GeoComplyPopup(
        override val priority: Int,
        private val loginEventObservable: Observable<LoginEvent>,
        val repository: Repository,
        val geoComplyHelper: GeoComplyHelper,
        val exit: (success: Boolean) -> Unit
) : ILoginPopup {

    /**
     * Only assigned in showDialog; hideDialog, which also runs on logout, skips it until then.
     */
    lateinit var dialogDisposable: Disposable
    override val dialogId: Int = AlertDialogConstants.ALERT_ID_GEO_COMPLY
    private val messagesObservable = PublishSubject.create<Pair<ILoginPopup, DialogData>>()
    private var subscriptionDisposable: Disposable? = null
    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable

    override fun subscribeToPopupEvent() {
        if (geoComplyHelper.isGeoComplyOnLoginEnabled()) {
            subscriptionDisposable = loginEventObservable
                    .subscribe { value ->
                        if (value.loginState == LoginState.LoggedIn) {
                            // The marker carries no data, and showDialog ignores its dialogData
                            // argument, so any value passed back starts the same flow.
                            messagesObservable.onNext(Pair(this, DialogData.GeoComplyDialog))
                        }
                    }
        }
    }

    override fun unSubscribe() {
        subscriptionDisposable?.dispose()
    }

    override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        // exit gets true when the flow completes and false on any error; once this disposable is
        // disposed by hideDialog, neither callback runs.
        dialogDisposable = geoComplyHelper.showDialogIfNeeded(fragmentManager)
                .subscribe({ exit.invoke(true) }, { exit.invoke(false) })
    }

    override fun hideDialog(fragmentManager: FragmentManager) {
        // This runs before the initialization check, so hideDialog interrupts the progress dialog
        // even when showDialog was never called.
        geoComplyHelper.interruptProgressDialog()
        if (this::dialogDisposable.isInitialized && !dialogDisposable.isDisposed) {
            dialogDisposable.dispose()
        }
    }
}
