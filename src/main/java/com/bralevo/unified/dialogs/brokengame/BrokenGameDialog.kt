/*
 * Builds one Alert for the unfinished games and shows it through either kind of FragmentManager
 * under BROKEN_GAME_DIALOG_TAG. The message depends on whether the player is switching from fun to
 * real play, and the force flag decides whether there is a second button.
 */
package com.bralevo.unified.dialogs.brokengame

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.alert.Alert

/**
 * The games the player left unfinished, as an alert with their icons. Continue sends the first of
 * them under BROKEN_GAME_KEY; a forced dialog has no Later.
 */
object BrokenGameDialog {

    private fun builder(games: List<String?>?, force: Boolean, switchingFromFunToReal: Boolean): Alert.Builder {
        // Nulls drop out: [null, "a", "b"] lists "a" and "b" and puts "a" under BROKEN_GAME_KEY,
        // while a null or empty list puts null there.
        val gameCodes = games.orEmpty().filterNotNull()
        return Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_BROKEN_GAME)
                .message(I18N[if (switchingFromFunToReal) "LOBBY_BROKEN_GAME_FUN_TO_REAL_MESSAGE" else "LOBBY_BROKEN_GAME_MESSAGE"])
                .setItemsList(gameCodes)
                .extras(bundleOf(AlertDialogConstants.BROKEN_GAME_KEY to gameCodes.firstOrNull()))
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                .positiveButton(I18N["LOBBY_POPUP_CONTINUE"])
                .apply {
                    // When the dialog is forced, Continue is the only button.
                    if (!force) {
                        negativeButtonId(AlertDialogConstants.BUTTON_NEGATIVE_ID)
                        negativeButton(I18N["LOBBY_BUTTON_LATER"])
                    }
                }
    }

    @JvmStatic
    @JvmOverloads
    fun show(fragmentManager: FragmentManager, games: List<String?>?, force: Boolean, switchingFromFunToReal: Boolean = false) {
        builder(games, force, switchingFromFunToReal).show(fragmentManager, AlertDialogConstants.BROKEN_GAME_DIALOG_TAG)
    }

    /**
     * The same alert, shown through the platform FragmentManager.
     */
    @JvmStatic
    @JvmOverloads
    fun show(fragmentManager: android.app.FragmentManager, games: List<String?>?, force: Boolean, switchingFromFunToReal: Boolean = false) {
        builder(games, force, switchingFromFunToReal).show(fragmentManager, AlertDialogConstants.BROKEN_GAME_DIALOG_TAG)
    }
}
