/*
 * Offers fingerprint login with a title, a message and three buttons, and maps the pressed button
 * to an Accepted, NotNow or Denied result passed to onOfferFingerprintResult. newInstance builds
 * the arguments bundle. onButtonClick runs its mapping inside callListener, which it inherits from
 * FingerprintDialog.
 */
package com.bralevo.unified.dialogs.fingerprint.setup

import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.fingerprint.FingerprintDialog
import com.bralevo.unified.login.fingerprint.Accepted
import com.bralevo.unified.login.fingerprint.Denied
import com.bralevo.unified.login.fingerprint.NotNow

class SetupFingerprintDialog : FingerprintDialog() {

    override fun onButtonClick(requestId: Int, buttonType: Int) = callListener {
        when (buttonType) {
            // Type 0 is the positive button, the one with an image. Only this choice also sends a
            // touch_id_approved analytics event, tagged with the home screen name.
            0 -> {
                onOfferFingerprintResult(Accepted)
                analytics.sendEvent(Events.just("touch_id_approved").apply {
                    addField("screenName", "Home Screen")
                })
            }
            // 1 is the neutral button ("not now"), 2 the negative one ("don't ask again"). Any
            // other button type falls through without calling the listener.
            1 -> {
                onOfferFingerprintResult(NotNow)
            }
            2 -> {
                onOfferFingerprintResult(Denied)
            }
        }
    }

    companion object {

        /**
         * Its request id has the same value as FingerprintEnabledDialog's.
         */
        fun newInstance() = SetupFingerprintDialog().apply {
            // The positive, neutral and negative buttons set here arrive in onButtonClick as
            // button types 0, 1 and 2.
            arguments = Builder()
                .requestId(AlertDialogConstants.ALERT_ID_SETUP_FINGERPRINT)
                .setTitle(I18N.get("LOBBY_FINGERPRINT_SETUP_DIALOG_TITLE"))
                .setMessage(I18N.get("LOBBY_FINGERPRINT_SETUP_DIALOG_MESSAGE"))
                .setPositiveButtonWithImage(I18N.get("LOBBY_FINGERPRINT_SETUP_DIALOG_POSITIVE_BUTTON"))
                .setNegativeButton(I18N.get("LOBBY_FINGERPRINT_SETUP_DIALOG_NEGATIVE_BUTTON"))
                .setNeutralButton(I18N.get("LOBBY_FINGERPRINT_SETUP_DIALOG_NEUTRAL_BUTTON"))
                .bundle()
        }
    }
}
