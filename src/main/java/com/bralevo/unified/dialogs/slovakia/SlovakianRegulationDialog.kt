/*
 * Builds the regulation alert through Alert.builder, adds two flags to its arguments, and applies
 * them once the base AlertDialogFragmentSupport has built the view. One flag sets whether the
 * alert can be cancelled, the other whether the positive button starts disabled. This class only
 * finds that button and never builds the view itself.
 */
package com.bralevo.unified.dialogs.slovakia

import android.os.Bundle
import android.view.View
import com.bralevo.unified.R
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.dialogs.alert.AlertDialogFragmentSupport

/**
 * The Slovak regulation notice after login (alert 59). Continue is enabled at once or after
 * CONTINUE_DELAY_MS. The alert has no loading indicator, so showLoadingIndicator changes nothing.
 */
class SlovakianRegulationDialog : AlertDialogFragmentSupport() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key reads as false, so the alert is then not cancelable.
        isCancelable = requireArguments().getBoolean(CANCELABLE)
        if (!requireArguments().getBoolean(CONTINUE_ENABLED)) {
            // If the layout has no positive_button, setup stops here, with the cancelable flag
            // already applied.
            val continueButton = view.findViewById<View>(R.id.positive_button) ?: return
            continueButton.isEnabled = false
            // The button is enabled again on its own handler after the delay; a recreated view
            // runs onViewCreated again, so rotating the screen restarts the 5000 ms wait.
            continueButton.postDelayed({ continueButton.isEnabled = true }, CONTINUE_DELAY_MS)
        }
    }

    companion object {
        private const val CONTINUE_ENABLED = "continueEnabled"
        private const val CANCELABLE = "cancelable"
        private const val CONTINUE_DELAY_MS = 5000L

        @Suppress("UNUSED_PARAMETER")
        fun getInstance(continueButtonEnabledImmediately: Boolean, showLoadingIndicator: Boolean, isCancelable: Boolean) =
                SlovakianRegulationDialog().apply {
                    // The flags go into the same Bundle the builder returns, so the base class
                    // reads the alert and this class reads its flags from one set of arguments.
                    arguments = Alert.builder()
                            .requestId(AlertDialogConstants.ALERT_ID_SLOVAKIAN_AFTER_LOGIN_DIALOG)
                            .message(I18N["LOBBY_SLOVAKIAN_REGULATION_MESSAGE"])
                            .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                            .positiveButton(I18N["LOBBY_POPUP_CONTINUE"])
                            .getArguments()
                            .apply {
                                putBoolean(CONTINUE_ENABLED, continueButtonEnabledImmediately)
                                putBoolean(CANCELABLE, isCancelable)
                            }
                }
    }
}
