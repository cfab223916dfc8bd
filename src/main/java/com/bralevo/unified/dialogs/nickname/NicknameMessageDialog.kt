/*
 * Builds the content of a nickname prompt for the NicknameMessageDialogSupport fragment it is
 * given. onCreateView inflates the layout. onViewCreated then fills in localized texts and applies
 * styles from the lobby's "alert:alert_" config. When the arguments carry the error flag, it also
 * shows an error label and colors the field border with the error text color. The companion's show
 * methods store that flag in a Bundle and attach a new support fragment under one fixed tag.
 * Clicking OK hides the keyboard, dismisses the dialog and then passes the typed text to
 * onNicknameEntered.
 */
package com.bralevo.unified.dialogs.nickname

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.StyleHelper

class NicknameMessageDialog constructor(val dialog: NicknameMessageDialogSupport) {
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_nickname_message, container, false)
    }

    /**
     * Does nothing when view is null. Otherwise the host must be attached: if activity is null,
     * the cast to LobbyApplication throws.
     */
    fun onViewCreated(view: View?, savedInstanceState: Bundle?, arguments: Bundle?) {
        if (view != null) {
            val style: Style = (dialog.activity?.application as LobbyApplication)
                    .middleLayer.lobbyRepository.commonStyles.requireConfigStyle("alert:alert_")

            val nicknameMessage: TextView? = view.findViewById(R.id.nicknameMessage)
            val nicknameNoteMessage: TextView? = view.findViewById(R.id.nicknameNoteMessage)
            val okButton = view.findViewById<Button>(R.id.okButton)
            val rootLayout = view.findViewById<ViewGroup>(R.id.rootLayout)
            val errorMessage: TextView? = view.findViewById(R.id.errorMessage)
            val nicknameField = view.findViewById<EditText>(R.id.nicknameField)
            nicknameMessage?.text = I18N.get("IT_REGULATION_CHANGE_NICKNAME_TEXT")
            nicknameNoteMessage?.text = I18N.get("IT_REGULATION_CHANGE_NICKNAME_NOTE")

            okButton?.text = I18N.get("LOBBY_BUTTON_OK")
            // The resources value is read and discarded.
            dialog.activity?.resources

            StyleHelper.applyViewStyle(rootLayout, style.getContentStyle("view:alert_content"))
            StyleHelper.applyLabelStyle(nicknameMessage, style.getContentStyle("label:alert_message"))
            StyleHelper.applyLabelStyle(nicknameNoteMessage, style.getContentStyle("label:alert_message"))

            // Falls back to false when there are no arguments, and getBoolean also returns false
            // when the key is missing, so a plain show never displays the error.
            val withError: Boolean = arguments?.getBoolean(witErrorKey) ?: false
            val alertErrorStyle = style.getContentStyle("label:alert_error")

            // Without the error flag the error label keeps whatever visibility the layout gives
            // it.
            if (withError) {
                errorMessage?.text = I18N.get("IT_REGULATION_CHANGE_NICKNAME_ERROR")
                errorMessage?.visibility = View.VISIBLE
                StyleHelper.applyLabelStyle(errorMessage, alertErrorStyle)
            }

            //Text Field
            val fieldStyle = style.getContentStyle("textfield:text_field")
            StyleHelper.applyTextFieldStyle(nicknameField, fieldStyle)
            // The border from the field style is set first, so the error border below can
            // overwrite it.
            fieldStyle?.apply {
                getBorderColor()?.apply { StyleHelper.setViewBorderColor(nicknameField, R.dimen.field_border_size, this) }
            }

            //Show red border if alert is with error
            alertErrorStyle?.apply {
                // The error label's text color is used as the border color only when withError is
                // true, so the same border shows red on error and stays plain otherwise.
                getTextColor()?.takeIf { withError }?.apply {
                    StyleHelper.setViewBorderColor(nicknameField, R.dimen.field_border_size, this)
                }
            }

            //Ok button
            val positiveButtonStyle = style.getContentStyle("button:alert_positive_button")
            StyleHelper.applyButtonFontStyle(okButton, positiveButtonStyle)
            positiveButtonStyle?.apply {
                // The button's background is replaced with a drawable built from the positive
                // button style only when that style exists; otherwise the layout's background
                // stays.
                okButton.background = view.context.let {
                    StyleHelper.createButtonBackgroundDrawable(it, this, false, false, true, true)
                }
            }

            // The listener keeps references to the field and this object so it can read the text
            // when clicked.
            okButton.setOnClickListener(OnViewCreatedClickListener(nicknameField, this@NicknameMessageDialog))
        }
    }

    /**
     * The keyboard is hidden while the field is still in place, then the dialog is dismissed, and
     * only after that is the entered text, possibly empty, handed to the callback.
     */
    private class OnViewCreatedClickListener constructor(private val nicknameFiled: EditText, private val nicknameMessageDialog: NicknameMessageDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            nicknameMessageDialog.hideKeyboard(nicknameFiled)
            nicknameMessageDialog.dialog.dismiss()
            nicknameMessageDialog.dialog.onNicknameEntered(nicknameFiled.text.toString())
        }
    }

    /**
     * Uses the first available view: the field, then the activity's focused view, then a new bare
     * View.
     */
    private fun hideKeyboard(nicknameFiled: EditText?) {
        AndroidUtils.hideKeyboard(nicknameFiled
                ?: dialog.activity?.currentFocus ?: View(dialog.activity))
    }

    companion object {
        private const val witErrorKey = "withErrorKey"
        /**
         * If the activity is not a FragmentActivity, nothing is shown and no error is reported.
         */
        fun show(activity: Activity, withError: Boolean) {
            val args = Bundle()
            args.putBoolean(witErrorKey, withError)
            if (activity is FragmentActivity) {
                createDialogSupport(args).show(activity.supportFragmentManager, "nicknameMessageDialogTag")
            }
        }

        private fun createDialogSupport(args: Bundle): NicknameMessageDialogSupport {
            return NicknameMessageDialogSupport().apply {
                arguments = args
            }
        }

        /**
         * Same as the activity overload, but for callers that already hold a FragmentManager, so
         * there is no type check.
         */
        fun show(fragmentManager: FragmentManager, withError: Boolean) {
            val args = Bundle()
            args.putBoolean(witErrorKey, withError)
            createDialogSupport(args).show(fragmentManager, "nicknameMessageDialogTag")
        }
    }

}
