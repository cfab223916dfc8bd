/*
 * Builds a dialog with a logo that reports how fingerprint setup ended, with a success or failure
 * message chosen by newInstance's flag. It has one continue button, and any button click tells the
 * listener to continue.
 */
package com.bralevo.unified.dialogs.fingerprint.setup

import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.fingerprint.FingerprintDialog

class FingerprintEnabledDialog : FingerprintDialog() {

    override fun onButtonClick(requestId: Int, buttonType: Int) {
        callListener { onSetupDialogContinueClick() }
    }

    companion object {

        /**
         * isEnabled true shows the enabled message and false shows the setup failure message; both
         * use the same request id and button.
         */
        fun newInstance(isEnabled: Boolean) = FingerprintEnabledDialog().apply {
            arguments = Builder()
                .requestId(AlertDialogConstants.ALERT_ID_FINGERPRINT_SET_UP)
                .setLogo(true)
                .setMessage(if (isEnabled) I18N.get("LOBBY_FINGERPRINT_ENABLED_DIALOG_MESSAGE") else
                    I18N.get("LOBBY_FINGERPRINT_FAILURE_SETUP_DIALOG_MESSAGE"))
                .setPositiveButton(I18N.get("LOBBY_POPUP_CONTINUE"))
                .bundle()
        }
    }
}
