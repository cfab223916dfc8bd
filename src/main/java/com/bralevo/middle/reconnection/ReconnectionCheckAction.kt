package com.bralevo.middle.reconnection

import io.reactivex.functions.Consumer

/**
 * After reconnecting: where the location check allows play, the dialogs go and the screen hears
 * of the reconnection; otherwise the player is logged out.
 */
internal class ReconnectionCheckAction(private val manager: DefaultReconnectionManager) : Consumer<Boolean> {

    override fun accept(allowed: Boolean) {
        // The dialogs are hidden before the subject and the listener hear of the reconnection.
        if (allowed) {
            manager.hideNoConnectionDialog()
            manager.hideCannotConnectDialog()
            manager.connectionSubject.onNext(true)
            manager.listener?.onReconnected()
        } else {
            manager.userService.forceLogout()
        }
    }
}
