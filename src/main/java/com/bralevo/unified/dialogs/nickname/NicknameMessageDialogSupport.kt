package com.bralevo.unified.dialogs.nickname

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.dialogs.AlertDialogConstants

/**
 * The Italian nickname prompt on the support fragments; the nickname typed goes to the parent
 * fragment or activity as the OK button of the nickname alert, under "nicknameKey".
 */
class NicknameMessageDialogSupport : DialogFragment() {
    /**
     * The prompt is built with this fragment, so it can call onNicknameEntered.
     */
    private val nicknameMessageDialog = NicknameMessageDialog(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            nicknameMessageDialog.onCreateView(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are passed on, since the prompt reads what it was shown with from them.
        nicknameMessageDialog.onViewCreated(view, savedInstanceState, arguments)
    }

    /**
     * The parent fragment is asked before the activity. If neither is an AlertButtonListener, the
     * nickname goes nowhere. Otherwise it arrives like the OK button of ALERT_ID_NICKNAME_MESSAGE.
     */
    fun onNicknameEntered(nickname: String) {
        ((parentFragment ?: activity) as? AlertButtonListener)?.onAlertButtonClicked(AlertDialogConstants.ALERT_ID_NICKNAME_MESSAGE, AlertDialogConstants.BUTTON_OK_ID, bundleOf("nicknameKey" to nickname))
    }
}
