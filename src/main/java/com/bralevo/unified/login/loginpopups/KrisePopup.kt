/*
 * Listens to login events and, when a logged-in event's brokenGames field holds a KriseGames
 * value, asks through showPopupEvent to show the pending-game dialog for that game id. showDialog
 * stores the id before opening the dialog, and onButtonClick reads it back. So a press can only
 * launch something after showDialog has run for a KriseMessage. The launch goes out on
 * launchGameSubject with the source "krise".
 */
package com.bralevo.unified.login.loginpopups

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.bralevo.middle.userservice.KriseGames
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.dialogs.alert.Alert
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * A KRise game left pending at login; going on asks for its launch, later puts it off.
 */
class KrisePopup(override val priority: Int,
                 private val commonDialogs: CommonDialogs,
                 private val loginEventObservable: Observable<LoginEvent>,
                 private val launchGameSubject: PublishSubject<Pair<String, String>>) : ILoginPopup {

    override val dialogId: Int = AlertDialogConstants.ALERT_ID_KRISE_PENDING_POPUP
    private val messagesObservable = PublishSubject.create<Pair<ILoginPopup, DialogData>>()
    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable
    private var disposable: Disposable? = null
    /**
     * Written by showDialog and read by onButtonClick. It stays null until a KriseMessage is
     * shown, and each later one replaces it.
     */
    private var gameId: String? = null

    override fun subscribeToPopupEvent() {
        disposable = loginEventObservable.subscribe { event ->
            val kriseGames = event.brokenGames
            // There is no emptiness check here: any KriseGames value qualifies.
            if (event.loginState == LoginState.LoggedIn && kriseGames is KriseGames) {
                messagesObservable.onNext(Pair(this, DialogData.KriseMessage(kriseGames.gameId)))
            }
        }
    }

    override fun unSubscribe() {
        disposable?.dispose()
    }

    override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        if (dialogData is DialogData.KriseMessage) {
            gameId = dialogData.gameId
            commonDialogs.showKRisePendingDialog(fragmentManager)
        }
    }

    override fun hideDialog(fragmentManager: FragmentManager) {
        commonDialogs.hideDialog(fragmentManager, AlertDialogConstants.AFTER_KRISE_PENDING_TAG)
    }

    override fun onButtonClick(buttonId: Int, extras: Bundle?) {
        // Other buttons emit nothing, and a null gameId emits nothing either.
        if (buttonId == Alert.BUTTON_TYPE_POSITIVE) {
            gameId?.let { launchGameSubject.onNext(Pair(it, "krise")) }
        }
    }
}
