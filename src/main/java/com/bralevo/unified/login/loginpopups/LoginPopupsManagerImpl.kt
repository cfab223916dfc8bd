/*
 * Collects the dialogs that a fixed, ordered set of login popups ask to show and presents them one
 * at a time. Each popup pushes a (popup, data) pair through its showPopupEvent into a shared
 * priority queue. processPendingPopups shows the head only while no other message is up, and emits
 * on loginPopupsShown once the queue is drained. The isMessageShowing flag is the single gate:
 * dismiss callbacks, button presses and the nickname and fingerprint subjects reset it and pull
 * the next dialog, while logout or a lost connection empties everything.
 */
package com.bralevo.unified.login.loginpopups

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.bralevo.middle.data.Repository
import com.bralevo.middle.features.geocomply.GeoComplyHelper
import com.bralevo.middle.features.phoneverification.PhoneVerificationHelper
import com.bralevo.middle.ums.UmsService
import com.bralevo.middle.userservice.LaunchGame
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.middle.userservice.nickname.NicknameManager
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.ReconnectionManager
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.login.fingerprint.FingerprintHelper
import com.bralevo.unified.utils.Logger

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.PriorityQueue

class LoginPopupsManagerImpl(context: Context,
                             private val reconnectionManager: ReconnectionManager,
                             umsService: UmsService,
                             commonDialogs: CommonDialogs,
                             repository: Repository,
                             nicknameManager: NicknameManager,
                             private val loginEventObservable: Observable<LoginEvent>,
                             var launchGame: LaunchGame?,
                             var fragmentManager: FragmentManager,
                             savedInstanceState: Bundle?,
                             phoneVerificationHelper: PhoneVerificationHelper,
                             geoComplyHelper: GeoComplyHelper) : LoginPopupsManager {

    /**
     * Shared with BrokenGamePopup and KrisePopup and handed out by launchGameListener, so
     * game-launch requests from either popup reach one stream.
     */
    private val launchGameSubject: PublishSubject<Pair<String, String>> = PublishSubject.create()
    private val loginPopupsShowed: PublishSubject<String> = PublishSubject.create()
    /**
     * Passed to NickNamePopup, which emits on it when a nickname update finishes;
     * subscribeToEvents reopens the queue on either result.
     */
    private val nicknameUpdatingSubject = PublishSubject.create<Boolean>()
    private var compositeDisposable = CompositeDisposable()
    // Pending dialogs are ordered by the priority of the popup that requested them
    private var dialogsPriorityQueque = PriorityQueue<Pair<ILoginPopup, DialogData>>(7,
            Comparator { first, second -> first.first.compareTo(second.first) })
    /**
     * Restored from the saved state so that, after recreation, a dialog still on screen keeps
     * blocking the queue.
     */
    private var isMessageShowing: Boolean = savedInstanceState?.getBoolean(IS_MESSAGE_SHOWING) ?: false
    private val loginPopups = mutableListOf<ILoginPopup>()
    /**
     * Post-incremented for each popup in init, so the order of the additions sets each priority:
     * ScopeDialogPopup gets 1, PhoneVerificationPopup 2, and so on up to KrisePopup with 11,
     * leaving this field at 12.
     */
    var priority = 1
    /**
     * Remembered so that a reconnect resumes the queue only when the last login event was
     * LoggedIn.
     */
    private var lastLoginState: LoginState = LoginState.LoggedOut
    /**
     * Kept apart from the list so that injectFingerprintHelper can reach it; it is assigned in
     * init, so that call is valid at any time after construction.
     */
    private lateinit var fingerprintLoginPopup: FingerprintLoginPopup

    init {
        // The trailing lambda given to each of the first three popups clears the gate and advances
        // the queue whenever the popup invokes it, so their dismissal does not depend on
        // onLoginPopupButtonPressed.
        loginPopups.add(ScopeDialogPopup(priority++, loginEventObservable, repository.licenseeSettings, launchGame != null) {
            isMessageShowing = false
            processPendingPopups()
        })
        loginPopups.add(PhoneVerificationPopup(priority++, loginEventObservable, repository, phoneVerificationHelper) {
            isMessageShowing = false
            processPendingPopups()
        })
        loginPopups.add(GeoComplyPopup(priority++, loginEventObservable, repository, geoComplyHelper) {
            isMessageShowing = false
            processPendingPopups()
        })
        loginPopups.add(SlovakianAfterLoginPopup(priority++, commonDialogs, loginEventObservable, repository))
        loginPopups.add(AfterLoginPopup(priority++, commonDialogs, loginEventObservable, repository))
        loginPopups.add(LastLoginPopup(priority++, commonDialogs, umsService, repository, context))
        loginPopups.add(PasAfterLoginPopup(priority++, commonDialogs, umsService))
        fingerprintLoginPopup = FingerprintLoginPopup(priority++, commonDialogs, loginEventObservable, repository)
        loginPopups.add(fingerprintLoginPopup)
        loginPopups.add(NickNamePopup(priority++, nicknameManager, commonDialogs, repository, nicknameUpdatingSubject))
        loginPopups.add(BrokenGamePopup(priority++, commonDialogs, loginEventObservable, launchGame, launchGameSubject))
        loginPopups.add(KrisePopup(priority++, commonDialogs, loginEventObservable, launchGameSubject))
        // Must run after every popup has been added, because it subscribes only to popups already
        // in the list.
        subscribeToEvents()
    }

    /**
     * Emits an empty string each time processing finds the queue empty with nothing on screen.
     */
    override fun loginPopupsShown(): Observable<String> = loginPopupsShowed

    override fun showPendingPopups() {
        Logger.d(TAG, "showPendingPopups")
        processPendingPopups()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(IS_MESSAGE_SHOWING, isMessageShowing)
    }

    override fun launchGameListener() = launchGameSubject

    override fun onLoginPopupButtonPressed(alertId: Int, buttonId: Int, extras: Bundle?) {
        // Only the first popup with a matching dialogId is notified; an unknown id is ignored.
        loginPopups.firstOrNull { it.dialogId == alertId }?.onButtonClick(buttonId, extras)
        // For these three ids the gate stays closed, so the queue waits until another path clears
        // it, such as the callbacks set up in init or the subjects subscribed below.
        if (alertId != 44 &&
                alertId != 18 &&
                alertId != 1000) {
            isMessageShowing = false
            processPendingPopups()
        }
    }

    override fun injectFingerprintHelper(fingerprintHelper: FingerprintHelper) {
        fingerprintLoginPopup.setFingerprintHelper(fingerprintHelper)
        // Each call adds one more subscription to the fingerprint setup subject.
        compositeDisposable.add(fingerprintHelper.fingerprintSetupSubject.subscribe {
            isMessageShowing = false
            processPendingPopups()
        })
    }

    private fun subscribeToEvents() {
        compositeDisposable.add(nicknameUpdatingSubject.subscribe {
            isMessageShowing = false
            processPendingPopups()
        })

        loginPopups.forEach { loginPopup ->
            loginPopup.subscribeToPopupEvent()
            compositeDisposable.add(loginPopup.showPopupEvent.subscribe { data ->
                Logger.d(TAG, "Dialog added to queue $data")
                // Offering only queues the dialog; nothing is shown until some path calls
                // processPendingPopups, so events that arrive during login wait their turn.
                dialogsPriorityQueque.offer(data)
            })
        }
        // A LoggedOut event drops queued and visible dialogs before the new state is recorded.
        compositeDisposable.add(loginEventObservable.subscribe { loginEvent ->
            if (loginEvent.loginState == LoginState.LoggedOut) {
                clearMessages()
            }
            lastLoginState = loginEvent.loginState
        })
        // Losing the connection clears all dialogs; regaining it resumes the queue only for a
        // logged-in user.
        compositeDisposable.addAll(reconnectionManager.observeConnection().subscribe {
            if (!it) {
                clearMessages()
            } else if (lastLoginState == LoginState.LoggedIn) {
                processPendingPopups()
            }
        })
    }

    fun clear() {
        Logger.d(TAG, "")
        loginPopups.forEach { loginPopup ->
            loginPopup.unSubscribe()
        }
        // clear rather than dispose, so the container stays usable for later additions.
        compositeDisposable.clear()
    }

    private fun processPendingPopups() {
        Logger.d(TAG, "pending dialogs -  ${dialogsPriorityQueque.size}")
        // The check and the show run together on the UI thread, where fragment transactions
        // belong; the size logged above is read on the caller's thread.
        AndroidUtils.runOnUiThread(Runnable {
            if (dialogsPriorityQueque.isNotEmpty() && !isMessageShowing) {
                // poll removes the smallest element under the popups' own compareTo, which the
                // comparator above delegates to.
                val dialog = dialogsPriorityQueque.poll()
                Logger.d(TAG, "show dialog -  ${dialog.first}")
                dialog.first.showDialog(fragmentManager, dialog.second)
                isMessageShowing = true
            } else if (!isMessageShowing) {
                loginPopupsShowed.onNext("")
            }
        })
    }

    private fun clearMessages() {
        // Resets the queue and the gate together so that a later login starts with nothing
        // pending, then asks every popup to dismiss its dialog.
        dialogsPriorityQueque.clear()
        isMessageShowing = false
        loginPopups.forEach { loginPopup ->
            loginPopup.hideDialog(fragmentManager)
        }
    }

    companion object {
        private const val IS_MESSAGE_SHOWING = "IS_MESSAGE_SHOWING"
        private const val TAG = "LOGIN_POPUP"
    }
}
