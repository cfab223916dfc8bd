/*
 * Builds and drives the autoplay limits dialog for a fragment: it inflates the layout, applies
 * lobby config styling and localized texts, and checks a stop-on-loss amount and an optional
 * stop-on-single-win amount before passing them to a listener. Each amount field is wrapped in a
 * ValueRangeValidator that rewrites the text to two decimals, parses it to cents and shows or
 * hides an error label. Focus loss, the keyboard Done or Enter key and the confirm click all run
 * validation. The loss limit must reach the total bet per spin, and its upper bound is reset to
 * the current game balance on each check. setParams must be called before onCreateView, which must
 * run before onViewCreated or onConfigurationChanged.
 */
package com.bralevo.unified.dialogs.autoplay

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.content.res.Configuration
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import com.bralevo.gameplatform.regulations.common.filter.CurrencyFilter
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogListener
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogParams
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import java.math.BigDecimal

class Autoplay(private val fragment: AbstractAutoplayDialogFragment) {

    /**
     * Dereferenced with !! by confirm and exit, so it must be set before either button can be
     * pressed.
     */
    private var mListener: AutoPlayDialogListener? = null
    /**
     * Read with !! in onCreateView (jackpot flag), in validateTotalBet and on confirm (total bet
     * per spin), so it must be set before the view is created.
     */
    var mParams: AutoPlayDialogParams? = null
    private var singleWinSwitch: SwitchCompat? = null

    private var jackpotOnSwitch: SwitchCompat? = null
    private var singleWinEt: EditText? = null
    private lateinit var lossEt: EditText
    private var singleWinController: ValueRangeValidator? = null
    private var lossController: ValueRangeValidator? = null
    private var errSingleWinTv: TextView? = null
    private var errLossTv: TextView? = null
    /**
     * Replaced by the dialog style's error color when a custom style applies; validators draw a
     * colored border only when this and their style are both non-null, otherwise they swap
     * background drawables.
     */
    private var errorColor: String? = "#FF0000"
    /**
     * Stays null unless a custom dialog style is found, which makes the loss validator fall back
     * to drawables.
     */
    private var lossTextViewStyle: Style? = null
    private var singleWinTextViewStyle: Style? = null

    /**
     * Assigned in onCreateView; onConfigurationChanged reads it, so calling that earlier throws
     * because the property is not initialized.
     */
    private lateinit var view: View


    fun setListener(listener: AutoPlayDialogListener?) {
        mListener = listener
    }

    fun setParams(params: AutoPlayDialogParams?) {
        mParams = params
    }

    /**
     * savedInstanceState is not used; the dialog only gets the activity and the alert theme.
     */
    fun onCreateDialog(@Nullable savedInstanceState: Bundle?): Dialog {
        return Dialog(fragment.fragmentActivity, R.style.Theme_AlertDialog)
    }


    @Nullable
    fun onCreateView(@NonNull inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View {

        // Not attached to the container here; the caller attaches the returned view.
        view = inflater.inflate(R.layout.view_autoplay_dialog, container, false)
        val mTilte = view.findViewById<TextView>(R.id.autoplay_title)
        val mStopLossLabel = view.findViewById<TextView>(R.id.stop_loss_label)
        val mStopWinLabel = view.findViewById<TextView>(R.id.autoplay_win_label)
        val mStopOnJackpotLabel = view.findViewById<TextView>(R.id.com_pt_autoplay_stop_on_jackpot_label)
        val mBtnConfirm = view.findViewById<Button>(R.id.com_pt_autoplay_btn_confirm)
        val mBtnExit = view.findViewById<Button>(R.id.com_pt_autoplay_btn_exit)
        lossEt = view.findViewById<EditText>(R.id.com_pt_autoplay_loss_et)
        singleWinEt = view.findViewById<EditText>(R.id.com_pt_autoplay_single_win_et)
        this.errLossTv = view.findViewById<TextView>(R.id.view_autoplay_loss_err_label)
        this.errSingleWinTv = view.findViewById<TextView>(R.id.view_autoplay_win_err_label)

        singleWinSwitch = view.findViewById<SwitchCompat>(R.id.com_pt_autoplay_single_win_switch)
        jackpotOnSwitch = view.findViewById<SwitchCompat>(R.id.com_pt_autoplay_stop_on_jackpot)

        lossEt.setBackgroundResource(R.drawable.autoplay_fields_rounded)
        singleWinEt!!.setBackgroundResource(R.drawable.autoplay_fields_rounded)

        // Throws if the fragment has no activity or its application is not a LobbyApplication.
        val lobbyApplication = fragment.fragmentActivity!!.application as LobbyApplication
        val repository = lobbyApplication.middleLayer.lobbyRepository
        val commonStyles = repository.commonStyles
        val dialogStyle = commonStyles.getConfigStyle("popup_autoplay_limits:autoplay_dialog")
        // Custom styles and localized texts are applied only when a dialog style exists and
        // differs from the shared style; otherwise layout defaults stay and both text field styles
        // remain null.
        if (dialogStyle != null && dialogStyle != commonStyles.sharedStyle) {
            StyleHelper.applyViewStyle(view.findViewById(com.bralevo.ngm.nativeclient.luckydragon.mistral88.R.id.root_layout), dialogStyle)
            StyleHelper.applyLabelStyle(mTilte, dialogStyle.getContentStyle(TITLE_STYLE))
            StyleHelper.applyLabelStyle(mStopLossLabel, dialogStyle.getContentStyle(LOSS_LABEL_STYLE))
            StyleHelper.applyLabelStyle(errLossTv!!, dialogStyle.getContentStyle(LOSS_LABEL_ERROR_STYLE))
            StyleHelper.applyTextFieldStyle(lossEt, dialogStyle.getContentStyle(STOP_LOSS_TEXTFIELD_STYLE))
            StyleHelper.applyLabelStyle(mStopWinLabel, dialogStyle.getContentStyle(STOP_WIN_LABEL_STYLE))
            StyleHelper.applyLabelStyle(errSingleWinTv!!, dialogStyle.getContentStyle(STOP_WIN_LABEL_ERROR_STYLE))
            StyleHelper.applyTextFieldStyle(singleWinEt!!, dialogStyle.getContentStyle(STOP_WIN_TEXTFIELD_STYLE))
            StyleHelper.applyLabelStyle(mStopOnJackpotLabel, dialogStyle.getContentStyle(STOP_JACKPOT_STYLE))
            StyleHelper.applySwitchStyle(singleWinSwitch!!, dialogStyle.getContentStyle(SINGLE_WIN_SWITCH_STYLE))
            StyleHelper.applySwitchStyle(jackpotOnSwitch!!, dialogStyle.getContentStyle(WIN_JACKPOT_SWITCH_STYLE))
            StyleHelper.applyButtonStyle(mBtnConfirm, dialogStyle.getContentStyle(CONFIRM_BUTTON_STYLE))
            StyleHelper.applyButtonStyle(mBtnExit, dialogStyle.getContentStyle(EXIT_BUTTON_STYLE))

            mTilte!!.text = I18N.get("GAMEUI_AUTOPLAY_MAIN_TITLE")
            mStopLossLabel!!.text = I18N.get("GAMEUI_AUTOPLAY_STOP_ON_OVERALL_LOSS_TITLE")
            errLossTv!!.text = I18N.get("GAMEUI_AUTOPLAY_INVALID_AMOUNT_LOSS_LIMIT_ERROR")
            mStopWinLabel.text = I18N.get("GAMEUI_AUTOPLAY_STOP_ON_SINGLE_WIN_TITLE")
            errSingleWinTv!!.text = I18N.get("GAMEUI_AUTOPLAY_INVALID_AMOUNT_WIN_LIMIT_ERROR")
            mStopOnJackpotLabel!!.text = I18N.get("GAMEUI_AUTOPLAY_STOP_ON_JACKPOT")
            mBtnConfirm!!.text = I18N.get("LOBBY_BUTTON_CONFIRM")
            mBtnExit!!.text = I18N.get("LOBBY_BUTTON_EXIT")
            errorColor = dialogStyle.getErrorColor()
            // Kept so the validators can recolor these fields' borders when they show or hide
            // errors.
            lossTextViewStyle = dialogStyle.getContentStyle("textfield:autoplay_dialog_stop_loss_textfield")
            singleWinTextViewStyle = dialogStyle.getContentStyle("textfield:autoplay_dialog_stop_win_textfield")
        }

        // The stop-on-jackpot switch can only be toggled when the params allow jackpots.
        jackpotOnSwitch!!.isEnabled = mParams!!.isJackpotEnabled
        // With the single win switch off, the loss field is the last input, so its keyboard shows
        // Done and suppresses the full-screen extract editor.
        if (!singleWinSwitch!!.isChecked) {
            lossEt.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        }

        view.findViewById<Button>(R.id.com_pt_autoplay_btn_confirm).setOnClickListener(btnConfirmListener)
        view.findViewById<Button>(R.id.com_pt_autoplay_btn_exit).setOnClickListener(btnExitListener)

        //region win/loss ValueRangeValidators
        val resErrLowLossId = I18N.get("GAMEUI_AUTOPLAY_TOO_LOW_LOSS_LIMIT_ERROR")
        val resErrHightLossId = I18N.get("GAMEUI_AUTOPLAY_TOO_HIGH_LOSS_LIMIT_ERROR")
        val resErrLossInvalid = I18N.get("GAMEUI_AUTOPLAY_INVALID_AMOUNT_LOSS_LIMIT_ERROR")

        // Passing true makes the loss field editable from the start.
        lossController = ValueRangeValidator(lossEt, errLossTv, true, resErrLowLossId,
                resErrHightLossId, resErrLossInvalid, lossTextViewStyle, errorColor)

        val resErrLowWinId = I18N.get("GAMEUI_AUTOPLAY_TOO_LOW_WIN_LIMIT_ERROR")
        val resErrHightWinId = I18N.get("GAMEUI_AUTOPLAY_TOO_HIGH_WIN_LIMIT_ERROR")
        val resErrWinAmountInvalid = I18N.get("GAMEUI_AUTOPLAY_INVALID_AMOUNT_WIN_LIMIT_ERROR")

        // Passing false disables the single win field until the switch is checked.
        singleWinController = ValueRangeValidator(singleWinEt, errSingleWinTv, false, resErrLowWinId,
                resErrHightWinId, resErrWinAmountInvalid, singleWinTextViewStyle, errorColor)

        // Toggling the switch clears the single win field and its error, so an old value is never
        // validated after the field is re-enabled.
        singleWinSwitch!!.setOnCheckedChangeListener { buttonView, isChecked ->
            singleWinController!!.setEnabled(isChecked)
            singleWinController!!.hideError()
            singleWinController!!.clearEditText()

            if (!singleWinSwitch!!.isChecked) {
                lossController!!.setEditTextAction(EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI)
                singleWinEt!!.requestFocus()
            } else {
                lossController!!.setEditTextAction(EditorInfo.IME_ACTION_NEXT)
                lossController!!.setEditTextAction(EditorInfo.IME_FLAG_NO_EXTRACT_UI)
                singleWinEt!!.requestFocus()
            }
        }
        lossEt.filters = arrayOf<InputFilter>(CurrencyFilter())
        singleWinEt!!.filters = arrayOf<InputFilter>(CurrencyFilter())

        singleWinEt!!.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Runs on every focus change, gaining or losing, to refresh the too-high message
                // with the current upper bound; reading valueInCents also rewrites the field text.
                prepareSingleWinErrorMessage(validateSingleWin(singleWinController!!.valueInCents))
                // A full range check runs only when focus leaves an enabled field.
                if (!hasFocus && singleWinController!!.isEnabled()) {
                    singleWinController!!.validate()
                }
            }
        }

        singleWinEt!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The first validate flags empty or out-of-range text;
                    // prepareSingleWinErrorMessage then formats the limit into the too-high
                    // message, and the second validate shows the updated text when the value
                    // failed.
                    val isInvalid = !singleWinController!!.validate()
                    prepareSingleWinErrorMessage(validateSingleWin(singleWinController!!.valueInCents))

                    if (isInvalid) {
                        singleWinController!!.validate()
                    }

                    val inputManager = v.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Hides the keyboard; returning true consumes the action so the IME does not
                    // also move focus.
                    inputManager.hideSoftInputFromWindow(v.windowToken, 0)

                    return true
                }
                return false
            }
        })

        lossEt.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Checked only when focus leaves the enabled loss field.
                if (!hasFocus && lossController!!.isEnabled()) {
                    // validate flags empty or out-of-range text, then validateTotalBet may show
                    // the too-low message against the bet; the balance cap and a new check run
                    // only if the bet check passed, and a failing value is validated again so its
                    // label reads the updated message.
                    val isInvalid = !lossController!!.validate()
                    prepareLossErrorMessage(validateTotalBet(lossController!!.valueInCents))
                    if (isInvalid) {
                        lossController!!.validate()
                    }
                }
            }
        }
        lossEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    val isInvalid = !lossController!!.validate()
                    prepareLossErrorMessage(validateTotalBet(lossController!!.valueInCents))

                    if (isInvalid) {
                        lossController!!.validate()
                    }

                    val inputManager = v.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(v.windowToken, 0)

                    return true
                }
                return false
            }
        })
        // Starts both fields in the normal state; hideError also sets the default border or
        // drawable and keeps the error labels invisible but sized.
        lossController!!.hideError()
        singleWinController!!.hideError()

        return view
    }

    /**
     * Runs only when the bet check passed and the loss field is enabled: it caps the loss at the
     * game balance and fills the too-high message with it, e.g. a balance of 1000 gives "10.0",
     * which formatBalance turns into "10.00"; the result is validate's outcome.
     */
    private fun prepareLossErrorMessage(isValid: Boolean): Boolean {
        var valid = isValid
        if (valid) {
            if (lossController!!.isEnabled()) {
                lossController!!.RANGE[1] = balance

                val resErrHightId = I18N.get("GAMEUI_AUTOPLAY_TOO_HIGH_LOSS_LIMIT_ERROR")
                lossController!!.resErrHightId = resErrHightId.replace("{0}", lossController!!.formatBalance((balance / 100.0).toString()))
                valid = lossController!!.validate()
            }
        }
        return valid
    }

    /**
     * Like prepareLossErrorMessage but keeps the validator's own upper bound; with the default
     * 99999999900 the message shows "999999999.00".
     */
    private fun prepareSingleWinErrorMessage(isValid: Boolean): Boolean {
        var valid = isValid
        if (valid) {
            if (singleWinController!!.isEnabled()) {
                val resErrHightId = I18N.get("GAMEUI_AUTOPLAY_TOO_HIGH_WIN_LIMIT_ERROR")
                singleWinController!!.resErrHightId = resErrHightId.replace("{0}", singleWinController!!.formatBalance(String.format("%.2f", singleWinController!!.RANGE[1] / 100.0)))
                valid = singleWinController!!.validate()
            }
        }
        return valid
    }

    fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Applies button sizing once, using the activity's current configuration.
        onConfigurationChanged(fragment.fragmentActivity!!.resources.configuration)
    }

    private val btnConfirmListener = object : View.OnClickListener {
        override fun onClick(v: View) {

            // Reading valueInCents rewrites both fields to their normalized text before the checks
            // below.
            var lossAmount = lossController!!.valueInCents
            var singleWinAmount = singleWinController!!.valueInCents


            //region checkLoss
            var isValid = validateTotalBet(lossAmount)
            // The loss check is the bet check followed by the balance check; a failing value keeps
            // the dialog open with its error shown.
            isValid = prepareLossErrorMessage(isValid)


            //region checkSingleWin
            if (singleWinController!!.isEnabled()) {
                var isValidSingleWin = validateSingleWin(singleWinController!!.valueInCents)
                prepareSingleWinErrorMessage(isValidSingleWin)
                // The final single win result comes from validate, run after the too-high message
                // has been updated.
                isValidSingleWin = singleWinController!!.validate()
                isValid = isValid and isValidSingleWin
            }
            //endregion
            if (isValid) {
                AndroidUtils.hideKeyboard(v)
                // Sends the loss and single win amounts in cents, both switch states and the total
                // bet per spin, then dismisses and drops the validators.
                mListener!!.onConfirm(lossAmount, singleWinAmount, singleWinSwitch!!.isChecked,
                        jackpotOnSwitch!!.isChecked, mParams!!.totalBetPerSpinInCents)
                fragment.dismissFragmentAllowingStateLoss()
                lossController = null
                singleWinController = null
            }
        }
    }

    /**
     * Read fresh from the repository on every access and used as cents: it is compared with cent
     * values and divided by 100 for display.
     */
    private val balance: Long
        get() = (fragment.fragmentActivity!!.application as LobbyApplication)
                .middleLayer
                .repository
                .userInfo
                .balanceInfo
                .gameBalance

    /**
     * Amounts of zero or below, including the -1 parse failure, pass here and are left to validate
     * to reject; with a total bet of 200, a loss of 150 shows the too-low error and 200 passes.
     */
    private fun validateTotalBet(lossInCents: Long): Boolean {
        if (lossInCents <= 0) {
            return true
        }
        // compare player's loss to the total bet
        if (lossInCents < mParams!!.totalBetPerSpinInCents) {
            lossController!!.showError(I18N.get("GAMEUI_AUTOPLAY_TOO_LOW_LOSS_LIMIT_ERROR"))
            return false
        }
        return true
    }

    /**
     * Shows no error itself; it only reports whether a positive amount stays within the
     * validator's upper bound.
     */
    private fun validateSingleWin(winInCents: Long): Boolean {
        if (winInCents <= 0) {
            return true
        }
        return winInCents <= singleWinController!!.RANGE[1]

    }

    private val btnExitListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            AndroidUtils.hideKeyboard(v)
            exitAutoPlay()
        }
    }

    /**
     * Dismisses before notifying the listener; the validators are dropped after, so the field
     * callbacks that dereference them with !! must not run afterwards.
     */
    fun exitAutoPlay() {
        fragment.dismissFragmentAllowingStateLoss()
        mListener!!.onExit()
        lossController = null
        singleWinController = null
    }

    /**
     * newConfig is not read; the sizes come from dimension resources, which resolve for the
     * current configuration, and requestLayout makes the new minimum heights and padding take
     * effect.
     */
    fun onConfigurationChanged(newConfig: Configuration?) {
        // adjust min size of bottom buttons
        val btnConfirm = view.findViewById<Button>(R.id.com_pt_autoplay_btn_confirm)
        val btnExit = view.findViewById<Button>(R.id.com_pt_autoplay_btn_exit)
        btnConfirm.minHeight = view.resources.getDimensionPixelOffset(R.dimen.auto_play_dialog_buttons_min_height)
        btnExit.minHeight = view.resources.getDimensionPixelOffset(R.dimen.auto_play_dialog_buttons_min_height)

        // align height of buttons
        val paddingBtns = view.resources.getDimensionPixelOffset(R.dimen.auto_play_dialog_buttons_padding)
        btnConfirm.setPadding(paddingBtns, paddingBtns, paddingBtns, paddingBtns)
        btnExit.setPadding(paddingBtns, paddingBtns, paddingBtns, paddingBtns)

        view.requestLayout()
    }

    /**
     * Wraps one amount field and its error label: it turns text into cents, checks it against
     * RANGE and shows a border or background error state.
     */
    private class ValueRangeValidator(var editTextView: EditText?, var errTextView: TextView?,
                                      isEnabled: Boolean, var resErrLowId: String, var resErrHightId: String,
                                      var resErrInvalid: String, var style: Style?, var errorColor: String?) {
        companion object {
            private const val DEFAULT_CURRENCY_VALUE = ""
        }

        /**
         * Index 0 is an exclusive lower bound (the value must exceed it) and index 1 an inclusive
         * upper bound in cents; 99999999900 cents is 999,999,999.00, and the loss validator's
         * upper bound is replaced by the balance.
         */
        val RANGE = longArrayOf(0L, 99999999900L)

        /**
         * Mirrors the field's enabled state; reads null without a field, and setting null disables
         * it.
         */
        var enabled: Boolean?
            get() = editTextView?.isEnabled
            set(value) {
                editTextView?.isEnabled = value ?: false
            }

        init {
            enabled = isEnabled
        }

        /**
         * Raising Z while highlighted draws the error border above neighboring views.
         */
        private fun setFieldBorder(field: EditText, highlight: Boolean, style: Style) {
            StyleHelper.setViewBorderColor(field, R.dimen.login_field_border_size,
                    if (highlight) errorColor else style.getBorderColor())
            ViewCompat.setZ(field, if (highlight) 1f else 0f)
        }


        /**
         * Uses a colored border when both style and error color exist, otherwise the error
         * background drawable.
         */
        fun showError(errorText: String) {
            if (style != null && errorColor != null) {
                setFieldBorder(editTextView!!, true, style!!)
            } else {
                editTextView!!.setBackgroundResource(R.drawable.autoplay_fields_rounded_error)
            }
            errTextView!!.visibility = View.VISIBLE
            errTextView!!.text = errorText
        }

        fun hideError() {
            if (style != null && errorColor != null) {
                setFieldBorder(editTextView!!, false, style!!)
            } else {
                editTextView!!.setBackgroundResource(R.drawable.autoplay_fields_rounded)
            }
            // INVISIBLE keeps the label's space, so showing an error does not shift the layout.
            errTextView!!.visibility = View.INVISIBLE
        }

        fun isEnabled(): Boolean {
            return editTextView!!.isEnabled
        }

        fun setEnabled(isEnabled: Boolean) {
            editTextView!!.isEnabled = isEnabled
        }

        /**
         * Each read rewrites the field text through formatBalance before parsing, e.g. "7" becomes
         * "7.00" and returns 700.
         */
        val valueInCents: Long
            get() {
                checkValueFormat()
                return safeParseLongToCents(editTextView!!.text.toString())
            }

        /**
         * Checks run in order: empty text, then at or below RANGE[0], then above RANGE[1]; an
         * unparseable value returns -1 and fails as too low.
         */
        fun validate(): Boolean {
            hideError()

            val value = valueInCents
            val isEmpty = TextUtils.isEmpty(editTextView!!.text.toString())

            if (isEmpty) {

                showError(resErrInvalid)
            } else if (value <= RANGE.get(0)) {

                showError(resErrLowId)
            } else if (value > RANGE.get(1)) {

                showError(resErrHightId)
            } else {
                hideError()
                return true
            }
            return false
        }

        /**
         * Normalizes the field in place; empty text is left alone so validate can report it as
         * invalid.
         */
        private fun checkValueFormat() {
            val oldText = editTextView!!.text.toString()

            if (TextUtils.isEmpty(oldText)) {
                return  // nothing to do with empty text
            }

            editTextView!!.setText(formatBalance(oldText))
        }

        /**
         * Pads to two decimals: "5" becomes "5.00", "5." becomes "5.00" and "5.5" becomes "5.50";
         * text with two or more decimals is kept.
         */
        fun formatBalance(oldText: String): String {
            var oldText = oldText
            // checks the coins part.
            var zerosToAppend = 0
            val dotIndex = oldText.indexOf('.')
            if (dotIndex == -1) {
                // No dot,to be appended ".00"
                oldText += "."
                zerosToAppend = 2
            } else {
                if (dotIndex == oldText.length - 1) {
                    // It's a dot at the very end. To be appended "00"
                    zerosToAppend = 2
                } else if (dotIndex == oldText.length - 2) {
                    // It's one digit after a dot. To be appended "0"
                    zerosToAppend = 1
                }
            }

            for (i in 0 until zerosToAppend) {
                oldText += "0"
            }

            // remove extra first-char zeros from amount like "000123.45"
            if (oldText.length > 1 && oldText.indexOf('.') > 1) {
                while (oldText.get(0) == '0') {
                    oldText = oldText.substring(1)
                }
            }

            return oldText
        }

        /**
         * Parses an amount into cents with BigDecimal, capped at Long.MAX_VALUE.
         * @param stringAmount currency amount
         * @return amount in cents, or -1 if it can't be parsed
         */
        fun safeParseLongToCents(stringAmount: String): Long {
            // Removing the dot turns "12.34" into 1234; text without a dot gets "00" appended, so
            // "12" gives 1200.
            try {
                // drop the dot, or append "00" when there is no fractional part
                val scaled = BigDecimal(if (stringAmount.contains(".")) stringAmount.replace("\\.".toRegex(), "") else stringAmount + "00")
                // Values above Long.MAX_VALUE are clamped to it, so the upper range check still
                // sees them as too high.
                return if (scaled > MAX_LONG) Long.MAX_VALUE else scaled.toLong()
            } catch (ex: NumberFormatException) {
                Logger.e(ex)
            }

            return -1
        }

        fun setEditTextAction(action: Int) {
            // Assigns imeOptions outright, replacing any flags set before.
            editTextView!!.imeOptions = action
        }

        fun clearEditText() {
            editTextView!!.setText(DEFAULT_CURRENCY_VALUE)
        }
    }

    companion object {

        const val TAG = "Autoplay_Dialog_Tag"

        /**
         * Bound used by safeParseLongToCents to clamp parsed amounts.
         */
        val MAX_LONG = BigDecimal(java.lang.Long.MAX_VALUE)

        /**
         * Style keys looked up with getContentStyle on the dialog style in onCreateView.
         */
        const val CONTENT_STYLE = "style:content"
        const val TITLE_STYLE = "label:autoplay_dialog_title"
        const val LOSS_LABEL_STYLE = "label:autoplay_dialog_stop_loss_label"
        const val LOSS_LABEL_ERROR_STYLE = "label:autoplay_dialog_stop_loss_label_error"
        const val STOP_LOSS_TEXTFIELD_STYLE = "textfield:autoplay_dialog_stop_loss_textfield"
        const val STOP_WIN_LABEL_STYLE = "label:autoplay_dialog_stop_win_label"
        const val STOP_WIN_LABEL_ERROR_STYLE = "label:autoplay_dialog_stop_win_label_error"
        const val STOP_WIN_TEXTFIELD_STYLE = "textfield:autoplay_dialog_stop_win_textfield"
        const val STOP_JACKPOT_STYLE = "label:autoplay_dialog_stop_jackpot"
        const val SINGLE_WIN_SWITCH_STYLE = "switch:autoplay_dialog_single_win_switch"
        const val WIN_JACKPOT_SWITCH_STYLE = "switch:autoplay_dialog_win_jackpot_switch"
        const val CONFIRM_BUTTON_STYLE = "button:autoplay_dialog_confirm_button"
        const val EXIT_BUTTON_STYLE = "button:autoplay_dialog_exit_button"
    }


}
