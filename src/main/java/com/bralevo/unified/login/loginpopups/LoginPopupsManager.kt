package com.bralevo.unified.login.loginpopups

import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import com.bralevo.unified.login.fingerprint.FingerprintHelper
import io.reactivex.Observable

/**
 * The chain of popups after a login (scope, phone verification, location, regulation, last login,
 * fingerprint, nickname, broken games): shows them one at a time and tells when all are done.
 */
interface LoginPopupsManager : LifecycleObserver {

    /**
     * Emits when no popup is left to show.
     */
    fun loginPopupsShown(): Observable<String>

    fun showPendingPopups()

    fun onSaveInstanceState(outState: Bundle)

    /**
     * Emits the game id and the source of a game a popup asks to launch.
     */
    fun launchGameListener(): Observable<Pair<String, String>>

    /**
     * alertId is matched against each popup's dialogId to find the popup the press belongs to.
     */
    fun onLoginPopupButtonPressed(alertId: Int, buttonId: Int, extras: Bundle?)

    /**
     * Given after construction because the web login builds its fingerprint helper only when it
     * creates its presenter, after the manager exists.
     */
    fun injectFingerprintHelper(fingerprintHelper: FingerprintHelper)
}
