/*
 * Turns each logged-in login event that carries a non-empty BrokenGames list into a show request
 * on showPopupEvent. The popup manager queues that request and later hands its DialogData back to
 * showDialog. subscribeToPopupEvent starts listening and unSubscribe stops it. A positive press on
 * the dialog emits the chosen game id, with the source "broken_game", on launchGameSubject.
 */
package com.bralevo.unified.login.loginpopups

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.bralevo.middle.userservice.BrokenGames
import com.bralevo.middle.userservice.LaunchGame
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * The games the player left unfinished; continuing one asks for its launch. The dialog can't be
 * put off when the game opened after login is one of them.
 */
class BrokenGamePopup(override val priority: Int,
                      private val commonDialogs: CommonDialogs,
                      private val loginEventObservable: Observable<LoginEvent>,
                      private val launchGame: LaunchGame?,
                      private val launchGameSubject: PublishSubject<Pair<String, String>>) : ILoginPopup {

    override val dialogId: Int = AlertDialogConstants.ALERT_ID_BROKEN_GAME
    /**
     * A PublishSubject replays nothing, so a request emitted before the manager subscribes to
     * showPopupEvent is lost.
     */
    private val messagesObservable = PublishSubject.create<Pair<ILoginPopup, DialogData>>()
    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable
    private var disposable: Disposable? = null

    override fun subscribeToPopupEvent() {
        disposable = loginEventObservable.subscribe { event ->
            val brokenGames = event.brokenGames
            // The brokenGames field can also hold a KriseGames value, which KrisePopup handles.
            // Here an empty list, or any state but LoggedIn, shows nothing.
            if (event.loginState == LoginState.LoggedIn && brokenGames is BrokenGames && brokenGames.games.isNotEmpty()) {
                messagesObservable.onNext(Pair(this, DialogData.BrokenGamesMessage(brokenGames.games)))
            }
        }
    }

    override fun unSubscribe() {
        disposable?.dispose()
    }

    override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        if (dialogData is DialogData.BrokenGamesMessage) {
            // The last argument is true when the launched game's id is in the list, e.g. games [a,
            // b] with launch id b. A null launchGame or gameInfo gives a null id, which contains
            // never finds.
            commonDialogs.showBrokenGameDialog(fragmentManager, dialogData.games, dialogData.games.contains(launchGame?.gameInfo?.id))
        }
    }

    override fun hideDialog(fragmentManager: FragmentManager) {
        commonDialogs.hideDialog(fragmentManager, AlertDialogConstants.BROKEN_GAME_DIALOG_TAG)
    }

    override fun onButtonClick(buttonId: Int, extras: Bundle?) {
        // Only the positive button acts. The game id comes back in the extras under
        // BROKEN_GAME_KEY; missing extras or a missing key launch nothing.
        if (buttonId == AlertDialogConstants.BUTTON_POSITIVE_ID) {
            extras?.getString(AlertDialogConstants.BROKEN_GAME_KEY)?.let { launchGameSubject.onNext(Pair(it, "broken_game")) }
        }
    }
}
