package com.bralevo.middle.windowsession

import com.bralevo.unified.commons.model.windowsession.WindowSessionNotification

/**
 * A bonus dialog or message of a window session. One the player can accept waits on screen for
 * the answer (manual close), and may not show while a game is busy; hasGames says the bonus has
 * games to show after it.
 */
class BonusNotification(
    dialogId: String,
    val canAccept: Boolean,
    val message: String?,
    val params: List<Any?>?,
    var hasGames: Boolean = false
) : WindowSessionNotification(dialogId) {

    val isNeedConfirmation: Boolean
        get() = canAccept

    val isManualClose: Boolean
        get() = canAccept

    /**
     * The dialog type follows canAccept alone: accepting bonuses are confirmations, all others are
     * messages.
     */
    val bonusNotificationDialogType: String
        get() = if (canAccept) TYPE_CONFIRMATION else TYPE_MESSAGE

    fun hasGames() = hasGames

    /**
     * A bonus that waits for the player's answer can't show while a game is busy; plain messages
     * can.
     */
    fun canShowInGameBusyState() = !canAccept

    companion object {
        const val TYPE_CONFIRMATION = "bonusConfirmation"
        const val TYPE_MESSAGE = "bonusMessage"
    }
}
