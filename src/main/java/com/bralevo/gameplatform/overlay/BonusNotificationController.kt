package com.bralevo.gameplatform.overlay

import rx.Observable

/**
 * Shows the bonus notifications over a game and keeps the bonus counts its badge shows.
 */
interface BonusNotificationController {
    val freeSpinCount: Int
    val goldenChipsCount: Int

    /**
     * Sets the free-spins count the badge shows; the golden chips count has no setter here.
     */
    fun setFreeSpinCount(count: Int)

    fun showNotification(type: BonusNotificationType, message: String)

    fun disableExclamationAlert()

    /**
     * Emits true each time a notification is shown.
     */
    fun notificationShown(): Observable<Boolean>
}
