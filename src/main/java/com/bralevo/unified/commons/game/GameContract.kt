/*
 * Groups the two contracts a game screen works through. View takes callbacks for login,
 * reconnection, alert clicks and checkbox changes, resize, back, close and finishing, and answers
 * queries such as whether a dialog can be shown or both orientations are supported. Navigator
 * opens another game or a game's info page.
 */
package com.bralevo.unified.commons.game

import android.content.Intent
import android.os.Bundle

import com.bralevo.unified.commons.IWindowSessionManager

import rx.Observable

interface GameContract {
    /**
     * Extends the bonus listener, so any View must also handle the bonus callbacks declared there.
     */
    interface View : IWindowSessionManager.BonusListener {
        fun onReconnected()
        fun onGameAdvisorResult(resultCode: Int, data: Intent?, needShowReopenGameAdvisorDialog: Boolean)
        fun onLoginFailed()
        fun onLoggedIn()
        fun onClose()
        fun onFinishing()
        fun onAlertUrlClicked(id:Int, url:String)
        fun onResize(isForFullscreen: Boolean)
        fun setQuickSwitchEnabled(isQuickSwitchEnabled: Boolean)
        fun onAlertButtonClicked(id:Int, buttonType:Int, extras: Bundle?)
        fun onAlertCheckBoxStateChanged(id: Int, checked: Boolean)
        fun onBackPressed()
        /**
         * Busy state is given as an Rx Observable, so callers subscribe to it.
         */
        fun getGameBusy(): Observable<Boolean>
        fun isSupportBothScreenOrientations(): Boolean
        fun canShowDialog(): Boolean
        fun isRedirectMode(): Boolean
        fun setLoadingView(visible: Boolean)
        fun onReconnectionDialogClose()
        fun isMultiGameSwitchingEnabled(): Boolean
    }

    interface Navigator {
        fun goToGame(gameId: String, gameSource: String)
        fun openGameInfo(gameCode: String, platform: String)
    }
}
