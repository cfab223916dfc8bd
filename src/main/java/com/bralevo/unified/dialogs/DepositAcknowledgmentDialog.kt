/*
 * Shows the deposit acknowledgment as a Completable. Subscribing creates and shows the dialog.
 * Tapping OK completes the stream through the onOk callback, which is set before the dialog is
 * shown.
 */
package com.bralevo.unified.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bralevo.unified.commons.localization.I18N
import io.reactivex.Completable

/**
 * Tells the player a deposit went through; completes when OK is tapped.
 */
class DepositAcknowledgmentDialog : DialogFragment() {
    private var onOk: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back and outside taps are turned off, so the player can leave only through OK.
        isCancelable = false
        return AlertDialog.Builder(requireActivity())
                .setMessage(I18N["LOBBY_DEPOSIT_ACKNOWLEDGMENT_MESSAGE"])
                .setPositiveButton(I18N["LOBBY_BUTTON_OK"]) { _, _ -> onOk?.invoke() }
                .create()
    }

    companion object {
        private const val TAG = "DepositAcknowledgmentDialog"

        /**
         * Each subscription shows a new dialog, and nothing is shown before subscribing. Disposing
         * the subscription does not dismiss the dialog.
         */
        fun show(fragmentManager: FragmentManager): Completable = Completable.create { emitter ->
            DepositAcknowledgmentDialog().apply { onOk = { emitter.onComplete() } }.show(fragmentManager, TAG)
        }
    }
}
