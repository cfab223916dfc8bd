/*
 * Shows and hides the reality check alert through Alert's builder. It always uses one fragment
 * tag, so hideDialog finds the dialog that showRealityCheckDialog attached. Showing packs the
 * dialog id and fixed button string ids into extras and picks button slots from the configuration.
 * It then uses the support or the platform fragment manager, depending on the activity type.
 */
package com.bralevo.unified.dialogs.realitycheck

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogConfiguration
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.utils.Logger

class RealityCheckDialogsImpl : RealityCheckDialogs {
    override fun showRealityCheckDialog(activity: Activity, configuration: RealityCheckDialogConfiguration) {
        val extras = Bundle().apply {
            // The extras pass the configuration's dialog id and the fixed keys "reset" and
            // "stopgaming" along with the alert, so they reach whoever handles its button clicks.
            putString("dialogId", configuration.dialogId)
            putString("positiveButtonStringId", "reset")
            putString("negativeButtonStringId", "stopgaming")
        }
        // Continue is set as the positive button up front; the stop-only branch below overwrites
        // both its id and its label.
        val builder: Alert.Builder = Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_REALITY_CHECK)
                .message(configuration.message)
                .listenUrlClicks(true)
                .extras(extras)
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                .positiveButton(I18N.get("LOBBY_REALITY_CHECK_BUTTON_CONTINUE"))

        // With both buttons, continue is positive and stop is negative. With stop only, stop
        // takes the positive slot with the negative id, so the listener still sees the stop id.
        // With neither, only continue is shown.
        if (configuration.hasStopButton()) {
            if (configuration.hasContinueButton()) {
                builder.negativeButtonId(AlertDialogConstants.BUTTON_NEGATIVE_ID)
                        .negativeButton(I18N.get("LOBBY_REALITY_CHECK_BUTTON_STOP"))
            } else { // toggle button if stop button only
                builder.positiveButtonId(AlertDialogConstants.BUTTON_NEGATIVE_ID)
                        .positiveButton(I18N.get("LOBBY_REALITY_CHECK_BUTTON_STOP"))
            }
        }

        // Both show and hide use REALITY_CHECK_DIALOG_TAG, which is what lets hideDialog locate
        // this alert.
        showAlert(activity, REALITY_CHECK_DIALOG_TAG, builder)
    }

    private fun showAlert(activity: Activity, tag: String, alertBuilder: Alert.Builder) {
        // While the activity is finishing the alert is skipped and only an error is logged, so
        // callers get no signal that nothing was shown.
        if (!activity.isFinishing) {
            if (activity is FragmentActivity) {
                alertBuilder.show(activity.supportFragmentManager, tag)
            } else {
                // Activities that are not FragmentActivity fall back to the platform fragment
                // manager.
                alertBuilder.show(activity.fragmentManager, tag)
            }
        } else {
            Logger.e(TAG, "Can not show alert while activity is finishing")
        }
    }

    override fun hideDialog(activity: Activity) {
        hideAlert(activity, REALITY_CHECK_DIALOG_TAG)
    }

    /**
     * Does nothing when no fragment has the tag. dismissAllowingStateLoss lets the alert close
     * even after the activity has saved its state.
     */
    private fun hideAlert(activity: Activity, tag: String) {
        if (activity is FragmentActivity) {
            val dialogFragment = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
            dialogFragment?.dismissAllowingStateLoss()
        } else {
            (activity.fragmentManager.findFragmentByTag(tag) as android.app.DialogFragment?)?.dismissAllowingStateLoss()
        }
    }

    companion object {
        private val TAG = RealityCheckDialogsImpl::class.java.simpleName
        private const val REALITY_CHECK_DIALOG_TAG = "realityCheckDialog"
    }
}
