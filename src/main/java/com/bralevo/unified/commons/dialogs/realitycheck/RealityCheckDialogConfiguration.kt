/*
 * Carries a reality-check dialog's id, message and action strings, from which it decides whether
 * continue and stop buttons appear.
 */
package com.bralevo.unified.commons.dialogs.realitycheck

class RealityCheckDialogConfiguration(
        val dialogId: String,
        val message: String,
        val actions: List<String>
) {
    // With no actions configured, every button is shown
    fun hasContinueButton(): Boolean {
        // Matching is exact and case-sensitive: ["Reset"] shows no continue button.
        return actions.isEmpty() || actions.any { it == Action.RESET_ACTION}
    }

    fun hasStopButton(): Boolean {
        return actions.isEmpty() || actions.any { it == Action.STOPGAMING_ACTION}
    }

    object Action {
        const val RESET_ACTION = "reset"
        const val STOPGAMING_ACTION = "stopgaming"
    }

    object Behavior {
        const val IMMEDIATE = "immediately"
    }
}
