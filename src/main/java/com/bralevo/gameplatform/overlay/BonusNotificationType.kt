package com.bralevo.gameplatform.overlay

/**
 * The bonuses the overlay notifies the player of.
 */
enum class BonusNotificationType {
    /**
     * Passed to showNotification to pick which bonus the message is for.
     */
    FREE_SPINS,
    GOLDEN_CHIPS
}
