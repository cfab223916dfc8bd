package com.bralevo.nativeclient.event

import com.bralevo.casino.common.types.game.notification.ErrorNotificationInfo

/**
 * Handles the error notifications the game server sends to a running game.
 */
interface ErrorNotificationHandler {
    /**
     * The info may be null, so handlers must cope without it.
     */
    fun onError(errorNotificationInfo: ErrorNotificationInfo?, fatalError: Boolean)
}
