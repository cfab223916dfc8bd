/*
 * The message, offered times, display type and extend flag travel in the fragment arguments, while
 * the listener is kept in a field. onCreateDialog builds the alert from those arguments. Go to
 * lobby is always offered. The list of times and the extend button appear only when extending is
 * allowed and at least one time is given.
 */
package com.bralevo.unified.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.dialogs.DialogType
import com.bralevo.unified.commons.localization.I18N

/**
 * A session time limit reached in a game: back to the lobby, or (when allowed) extend by one of
 * the offered times, in minutes.
 */
class TimeLimitDialog : DialogFragment() {
    private var listener: CommonDialogs.TimeLimitDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        // A missing list reads as empty, which hides the extend choice.
        val times = args.getStringArrayList(TIMES).orEmpty()
        // Holds the checked row. It starts at the first time, so extending without touching the
        // list uses times[0].
        var selected = 0
        isCancelable = false
        // The fullscreen display type uses the device's full-screen theme. Passing 0 lets the
        // builder take the activity's default alert theme.
        val theme = if (args.getString(DISPLAY_TYPE) == DialogType.FULLSCREEN.name) android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen else 0
        return AlertDialog.Builder(activity, theme)
                .setTitle(args.getString(MESSAGE))
                .setNegativeButton(I18N["LOBBY_BUTTON_GO_TO_LOBBY"]) { _, _ -> listener?.goToLobby() }
                .apply {
                    if (args.getBoolean(SHOW_EXTEND) && times.isNotEmpty()) {
                        setSingleChoiceItems(times.toTypedArray(), selected) { _, which -> selected = which }
                        // Only the digits of the chosen label are kept, so "15 min" becomes 15 and
                        // calls extend(15). A label with no digits gives null, and extend is not
                        // called.
                        setPositiveButton(I18N["LOBBY_BUTTON_EXTEND"]) { _, _ -> times[selected].filter { it.isDigit() }.toIntOrNull()?.let { listener?.extend(it) } }
                    }
                }
                .create()
    }

    companion object {
        private const val TAG = "TimeLimitDialog"
        private const val MESSAGE = "message"
        private const val TIMES = "times"
        private const val DISPLAY_TYPE = "displayType"
        private const val SHOW_EXTEND = "showExtend"

        /**
         * The times are copied into an ArrayList because putStringArrayList accepts only that
         * type.
         */
        fun show(fragmentManager: FragmentManager, message: String, times: List<String>, displayType: DialogType, showExtendButton: Boolean, listener: CommonDialogs.TimeLimitDialogListener) {
            TimeLimitDialog().apply {
                this.listener = listener
                arguments = Bundle().apply {
                    putString(MESSAGE, message)
                    putStringArrayList(TIMES, ArrayList(times))
                    putString(DISPLAY_TYPE, displayType.name)
                    putBoolean(SHOW_EXTEND, showExtendButton)
                }
            }.show(fragmentManager, TAG)
        }
    }
}
