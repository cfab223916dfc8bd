/*
 * Acts as one ILoginPopup. After subscribeToPopupEvent, each LoggedIn event emits this popup with
 * AfterLoginMessage on showPopupEvent. The receiver then shows it and hides it through showDialog
 * and hideDialog with a fragment manager. The priority is whatever value the builder passes in.
 */
package com.bralevo.unified.login.loginpopups

import androidx.fragment.app.FragmentManager
import com.bralevo.middle.data.Repository
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * The licensee's message after each login, where it has one.
 */
class AfterLoginPopup(override val priority: Int,
                      private val commonDialogs: CommonDialogs,
                      private val loginEventObservable: Observable<LoginEvent>,
                      private val repository: Repository) : ILoginPopup {

    override val dialogId: Int = AlertDialogConstants.ALERT_ID_AFTER_LOGIN_POPUP
    private val messagesObservable = PublishSubject.create<Pair<ILoginPopup, DialogData>>()
    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable
    private var disposable: Disposable? = null

    override fun subscribeToPopupEvent() {
        // The licensee setting is read only at subscribe time. With it off, no subscription is
        // made and the popup never emits.
        if (repository.licenseeSettings.isAfterLoginPopupEnabled) {
            disposable = loginEventObservable.subscribe {
                if (it.loginState == LoginState.LoggedIn) messagesObservable.onNext(Pair(this, DialogData.AfterLoginMessage))
            }
        }
    }

    override fun unSubscribe() {
        // Does nothing when no subscription was made.
        disposable?.dispose()
    }

    override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        commonDialogs.showAfterLoginMessage(fragmentManager)
    }

    override fun hideDialog(fragmentManager: FragmentManager) {
        // The dialog to hide is found by this tag.
        commonDialogs.hideDialog(fragmentManager, "AFTER_LOGIN_DIALOG_TAG")
    }
}
