/*
 * Shows, finds and dismisses fingerprint dialogs, all registered under one fragment tag. Each show
 * method first checks whether the FragmentManager has already saved its state and returns without
 * showing if so, because show commits a transaction that would throw an IllegalStateException at
 * that point. Lookups by the shared tag let callers dismiss or detect whichever fingerprint dialog
 * is current without holding a reference to it.
 */
package com.bralevo.unified.dialogs.fingerprint

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.dialogs.fingerprint.login.common.CommonFingerprintLoginDialog
import com.bralevo.unified.dialogs.fingerprint.login.web.WebFingerprintLoginDialog
import com.bralevo.unified.dialogs.fingerprint.setup.FingerprintEnabledDialog
import com.bralevo.unified.dialogs.fingerprint.setup.SetupFingerprintDialog

object FingerprintDialogs {

    fun showSetupDialog(fragmentManager: FragmentManager) {
        // Skipped silently, so callers get no sign that the dialog was not shown.
        if (fragmentManager.isStateSaved) {
            return
        }
        val dialog = SetupFingerprintDialog.newInstance()
        dialog.show(fragmentManager, FINGERPRINT_DIALOG_TAG)
    }

    fun showCommonLoginDialog(
        loginAction: AfterLoginAction?,
        closeLoginAfterFingerprintDialogCancel: Boolean,
        fragmentManager: FragmentManager
    ) {
        if (fragmentManager.isStateSaved) {
            return
        }
        val dialog = CommonFingerprintLoginDialog.newInstance(loginAction, closeLoginAfterFingerprintDialogCancel)
        dialog.show(fragmentManager, FINGERPRINT_DIALOG_TAG)
    }

    fun showWebLoginDialog(fragmentManager: FragmentManager, loginAction: AfterLoginAction?) {
        if (fragmentManager.isStateSaved) {
            return
        }
        val dialog = WebFingerprintLoginDialog.newInstance(loginAction)
        dialog.show(fragmentManager, FINGERPRINT_DIALOG_TAG)
    }

    /**
     * Dismisses only when the tagged fragment is a FingerprintDialog; a fragment of another type
     * under this tag is left alone.
     */
    fun dismissDialog(fragmentManager: FragmentManager) {
        (fragmentManager.findFragmentByTag(FINGERPRINT_DIALOG_TAG) as? FingerprintDialog)?.dismissAllowingStateLoss()
    }

    fun showFingerprintEnabledDialog(isEnabled: Boolean, fragmentManager: FragmentManager) {
        if (fragmentManager.isStateSaved) {
            return
        }
        val dialog = FingerprintEnabledDialog.newInstance(isEnabled)
        dialog.show(fragmentManager, FINGERPRINT_DIALOG_TAG)
    }

    fun hideFingerprintDialog(fragmentManager: FragmentManager) {
        // Unlike dismissDialog, any DialogFragment under the tag is dismissed.
        val fragment = fragmentManager.findFragmentByTag(FINGERPRINT_DIALOG_TAG)
        (fragment as? DialogFragment)?.dismissAllowingStateLoss()
    }

    fun hideFingerprintDialog(fragmentManager: android.app.FragmentManager) {
        val fragment = fragmentManager.findFragmentByTag(FINGERPRINT_DIALOG_TAG)
        (fragment as? DialogFragment)?.dismissAllowingStateLoss()
    }

    fun isDialogShow(fragmentManager: FragmentManager): Boolean {
        // True whenever the manager holds any fragment under the tag, whatever its type.
        return fragmentManager.findFragmentByTag(FINGERPRINT_DIALOG_TAG) != null
    }

    /**
     * Shared by every show, dismiss and lookup method here.
     */
    private const val FINGERPRINT_DIALOG_TAG = "fingerprint_dialog_tag"
}
