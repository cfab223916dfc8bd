package com.bralevo.middle.windowsession

import com.bralevo.unified.commons.model.windowsession.WindowSessionNotification
import io.reactivex.Observable

/**
 * The lobby's window session on UMS: started at each login, it brings bonus dialogs and messages.
 */
interface WindowSessionService {

    /**
     * Emits each bonus dialog or message the session brings.
     */
    val bonusNotificationObservable: Observable<BonusNotification>

    /**
     * True on each login, false on each other login state.
     */
    val userStateObservable: Observable<Boolean>

    /**
     * Registers the notification handlers on the current connection.
     */
    fun subscribe()

    /**
     * Passes the player's answer to the given dialog; accept is false when the player declines it.
     */
    fun acceptDialog(accept: Boolean, dialog: WindowSessionNotification)

    class WindowSessionException(message: String) : Exception(message)
}
