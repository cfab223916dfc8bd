/*
 * Relays each player account server message from umsService as a show request on showPopupEvent,
 * and shows its text in a dialog. It listens between subscribeToPopupEvent and unSubscribe. It has
 * no buttons of its own, so the interface's empty onButtonClick applies.
 */
package com.bralevo.unified.login.loginpopups

import androidx.fragment.app.FragmentManager
import com.bralevo.middle.ums.UmsService
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * The messages the player account server sends with a login.
 */
class PasAfterLoginPopup(override val priority: Int,
                         private val commonDialogs: CommonDialogs,
                         private val umsService: UmsService) : ILoginPopup {

    override val dialogId: Int = AlertDialogConstants.ALERT_ID_PAS_LOGIN_MESSAGE
    private val messagesObservable = PublishSubject.create<Pair<ILoginPopup, DialogData>>()
    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable
    private var disposable: Disposable? = null

    override fun subscribeToPopupEvent() {
        disposable = umsService.pasLoginMessagesObservable.subscribe { message ->
            message.message?.takeIf { it.isNotEmpty() }?.let { messagesObservable.onNext(Pair(this, DialogData.PasMessage(it))) }
        }
    }

    override fun unSubscribe() {
        disposable?.dispose()
    }

    override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        // Any other DialogData is ignored.
        if (dialogData is DialogData.PasMessage) commonDialogs.showPasMessageDialog(fragmentManager, dialogData.message)
    }

    override fun hideDialog(fragmentManager: FragmentManager) {
        // The dialog is found by this literal tag rather than by an AlertDialogConstants value.
        commonDialogs.hideDialog(fragmentManager, "pasMessageDialog")
    }
}
