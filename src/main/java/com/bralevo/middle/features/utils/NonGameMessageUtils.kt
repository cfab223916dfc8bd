package com.bralevo.middle.features.utils

import com.bralevo.middle.features.toastermessage.json.DialogInfo

object NonGameMessageUtils {

    private const val ADVANCED_DIALOG_NONGAME = "advanced-dialog-nongame"

    /**
     * if DialogInfo contains only one subscription type - "advanced-dialog-nongame"
     * then it should be treated as Non-Game Dialog
     */
    fun isNonGameMessage(dialogInfo: DialogInfo): Boolean {
        // Exactly one subscription type is required; a list holding other types as well, an empty
        // list or null gives false.
        return dialogInfo.dialogSubscriptionType
            ?.takeIf { it.size == 1 }
            ?.contains(ADVANCED_DIALOG_NONGAME) == true
    }
}
