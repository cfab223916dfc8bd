/*
 * Runs the change-password screen, which has old, new and confirm password fields, a submit
 * button, an error label and a loading overlay. It builds a ChangePasswordPresenter and forwards
 * each submit to it. The presenter reports back through the View methods, and each of these
 * rewrites the parcelable ChangePasswordViewModel before updateView redraws everything from it.
 * Alert button clicks are routed by request id to the presenter or to the login popups manager.
 * middleLayer is a lateinit assigned in createPresenter, and onCreateAnimation, onCreateView and
 * onViewCreated read it, so createPresenter must have run before any of them.
 */
package com.bralevo.unified.login.changepassword

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.userservice.LaunchGame
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.login.LoginViewModel
import com.bralevo.unified.login.loginpopups.LoginPopupsManager
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.LoadingView

class ChangePasswordFragment : HeaderFragment<ChangePasswordContract.Presenter, BaseLoginContract.Navigator>(), ChangePasswordContract.View, AlertButtonListener {
    private lateinit var oldPassword: EditText
    private lateinit var newPassword: EditText
    private lateinit var reEnterNewPassword: EditText
    private lateinit var submitButton: AppCompatButton
    private lateinit var loginErrorText: TextView
    private lateinit var loginExplanationText: TextView
    private lateinit var loadingView: LoadingView
    /**
     * Restored from the saved bundle in onViewCreated, or created fresh there, and written back in
     * onSaveInstanceState so that the loading, error and highlight state survives recreation.
     */
    private lateinit var viewModel: ChangePasswordViewModel
    private lateinit var loginPopupsManager: LoginPopupsManager
    private lateinit var middleLayer: MiddleLayer

    /**
     * Stays null when the lobby config has no style for STYLE_CONFIG_TYPE, which is why most style
     * lookups below go through ?.
     */
    private var screenStyle: Style? = null
    private var passwordStyle: Style? = null

    override val configType: String? get() = STYLE_CONFIG_TYPE

    /**
     * Wraps gameInfo, when present, in a LaunchGame with its other two arguments null. The popups
     * manager comes from a LoginViewModel scoped to this fragment and is handed savedInstanceState
     * so it can restore pending popups. navigator must be non-null here, or !! throws.
     */
    override fun createPresenter(savedInstanceState: Bundle?): ChangePasswordContract.Presenter {
        middleLayer = (requireActivity().application as LobbyApplication).middleLayer
        val gameInfo = gameInfo
        val game = if (gameInfo != null) {
            LaunchGame(gameInfo, null, null)
        } else null

        val loginVM = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        loginPopupsManager = loginVM.getLoginPopupsManager(childFragmentManager, game, savedInstanceState)

        return ChangePasswordPresenter(this, navigator!!, middleLayer, gameInfo, loginPopupsManager)
    }

    /**
     * Slides in from the top and back out only in popup mode, and only on the first entry or on
     * exit. For example, enter=true with isFirstShown=false takes the default animation, while
     * enter=false in popup mode loads slide_out_top.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? =
            if (isFirstShown || !enter) {
                if (middleLayer.repository.licenseeSettings.isPopupChangePasswordEnabled) {
                    val popUp = R.anim.slide_in_top
                    val popDown = R.anim.slide_out_top
                    AnimationUtils.loadAnimation(context, if (enter) popUp else popDown)
                } else {
                    super.onCreateAnimation(transit, enter, nextAnim)
                }

            } else {
                super.onCreateAnimation(transit, enter, nextAnim)
            }

    /**
     * The popup flag picks between two layouts, so the lookups in onViewCreated use ?. for views
     * that a layout may lack.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(
                    if (middleLayer.repository.licenseeSettings.isPopupChangePasswordEnabled) R.layout.fragment_change_password_popup else R.layout.fragment_change_password,
                    container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        screenStyle = middleLayer.lobbyRepository.commonStyles.getConfigStyle(STYLE_CONFIG_TYPE)

        // Hides the keyboard before notifying the presenter so that it does not stay open over
        // whatever screen follows.
        findViewById<View>(R.id.popup_back_view)?.setOnClickListener {
            AndroidUtils.hideKeyboard(requireActivity().currentFocus)
            presenter?.backButtonClicked()
        }

        findViewById<View>(R.id.controls_container)?.let {
            screenStyle?.getContentStyle(STYLE_CONTENT)?.let { style ->
                StyleHelper.applyViewStyle(it, style)
            }
        }

        // header mode flags: add 1, remove 32
        headerView.apply {
            addMode(1)
            removeMode(32)
        }

        headerView.setTitle(I18N.get("LOBBY_CHANGE_PASSWORD_SCREEN_TITLE"))

        findViewById<ImageView>(R.id.login_logo)?.let {
            StyleHelper.applyImageStyle(it, screenStyle?.getContentStyle(STYLE_LOGO))
        }

        loginExplanationText = requireViewById(R.id.login_explanation_text)
        loginExplanationText.text = I18N.get("LOBBY_CHANGE_PASSWORD_DESCRIPTION")
        StyleHelper.applyLabelStyle(loginExplanationText, screenStyle?.getContentStyle(STYLE_INFO_LABEL))
        loginErrorText = requireViewById(R.id.login_error_text)
        StyleHelper.applyLabelStyle(loginErrorText, screenStyle?.getContentStyle(STYLE_INFO_LABEL))
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string, so
        // the style is expected to supply a parseable error colour.
        loginErrorText.setTextColor(Color.parseColor(screenStyle?.getErrorColor()))

        oldPassword = requireViewById(R.id.old_password_field)
        oldPassword.hint = I18N.get("LOBBY_CHANGE_PASSWORD_OLD_PASSWORD")

        newPassword = requireViewById(R.id.new_password_field)
        newPassword.hint = I18N.get("LOBBY_CHANGE_PASSWORD_NEW_PASSWORD")

        reEnterNewPassword = requireViewById(R.id.re_enter_new_password_field)
        reEnterNewPassword.hint = I18N.get("LOBBY_CHANGE_PASSWORD_RE_ENTER_NEW_PASSWORD")

        passwordStyle = screenStyle?.getContentStyle(STYLE_PASSWORD)

        StyleHelper.applyTextFieldStyle(oldPassword, passwordStyle)
        StyleHelper.applyTextFieldStyle(newPassword, passwordStyle)
        StyleHelper.applyTextFieldStyle(reEnterNewPassword, passwordStyle)

        // These initial borders are replaced when updateView, called at the end of this method,
        // runs setFieldBorder on all three fields.
        passwordStyle?.let {
            StyleHelper.setViewBorderColor(oldPassword, R.dimen.login_field_border_size, it.getBorderColor())
            StyleHelper.setViewBorderColor(newPassword, R.dimen.login_field_border_size, it.getBorderColor())
        }
        StyleHelper.setViewBorderColor(reEnterNewPassword, R.dimen.login_field_border_size, passwordStyle?.getBorderColor())

        submitButton = requireViewById(R.id.submit_btn)
        submitButton.text = I18N.get("LOBBY_CHANGE_PASSWORD_SUBMIT")
        StyleHelper.applyButtonStyle(submitButton, screenStyle!!.getContentStyle(STYLE_SUBMIT_BUTTON))

        loadingView = requireViewById(R.id.login_loading_view)
        screenStyle?.let {
            it.getContentStyle(STYLE_LOADING)?.let { style ->
                StyleHelper.applyViewStyle(loadingView, style)
            }

            // The loading style and the progress style are applied independently, so either can be
            // absent without affecting the other.
            it.getContentStyle("progress:progress_")?.let { progressStyle -> loadingView.progressView.applyStyle(progressStyle)}
        }
        // Only the IME Go action submits and returns true to consume the event. Other actions
        // return false so the system handles them as usual.
        reEnterNewPassword.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                triggerSubmit()
                return@OnEditorActionListener true
            }
            false
        })
        submitButton.setOnClickListener { triggerSubmit() }
        // Assigned after every view field is bound, because updateView reads both the views and
        // viewModel.
        viewModel = savedInstanceState?.getParcelable(VIEW_MODEL_KEY) ?: ChangePasswordViewModel()
        updateView()
    }

    /**
     * The fragment's own view state and the login popups' pending state go into the same bundle
     * that createPresenter later passes back to getLoginPopupsManager.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(VIEW_MODEL_KEY, viewModel)
        // Save to the bundle the state of any possible pending login popup
        loginPopupsManager.onSaveInstanceState(outState)
    }

    /**
     * Hides the keyboard when the fragment stops, so it does not stay open over whatever is shown
     * next.
     */
    override fun onStop() {
        super.onStop()
        AndroidUtils.hideKeyboard(requireActivity().currentFocus)
    }

    /**
     * Passing an empty error hides the error label, because updateView tests isNullOrEmpty, and it
     * clears every field highlight. A progress update therefore wipes any earlier error.
     */
    override fun setProgressIndicator(visible: Boolean) = updateViewModel(visible, "", false, false, false)

    /**
     * Highlights all three fields. The single-field variants below light only one; for example,
     * showNewPasswordError("x") reddens just the new-password border and shows "x" in place of the
     * explanation.
     */
    override fun showError(message: String) = updateViewModel(false, message, true, true, true)

    override fun showOldPasswordError(message: String) = updateViewModel(false, message, true, false, false)

    override fun showNewPasswordError(message: String) = updateViewModel(false, message, false, true, false)

    override fun showReEnterNewPasswordError(message: String) = updateViewModel(false, message, false, false, true)

    /**
     * The OK press returns through onAlertButtonClicked with this request id and reaches
     * presenter.successMessageOkClick.
     */
    override fun showSuccessMessage(message: String) {
        Alert.builder()
                .requestId(ALERT_ID_SUCCESSFULLY_CHANGED_PASSWORD)
                .message(message)
                .positiveButton(I18N.get("LOBBY_CHANGE_PASSWORD_OK"))
                .show(childFragmentManager, null)
    }

    /**
     * Hides the overlay directly on the view without touching viewModel. The dialog's answer
     * arrives in onAlertButtonClicked under ALERT_ID_TERMS_AND_CONDITIONS.
     */
    override fun showTermsAndConditions(url: String) {
        middle.lobby.commonDialogs.showTermsAndConditionsDialog(url, childFragmentManager, ALERT_ID_TERMS_AND_CONDITIONS)
        loadingView.visibility = View.GONE
    }

    /**
     * All five fields are overwritten together, so no flag from an earlier call carries over into
     * the next render.
     */
    private fun updateViewModel(isLoading: Boolean, error: String?, isOldPasswordError: Boolean, isNewPasswordError: Boolean, isReEnterPasswordError: Boolean) {
        viewModel.apply {
            this.isLoading = isLoading
            this.error = error
            this.isOldPasswordError = isOldPasswordError
            this.isNewPasswordError = isNewPasswordError
            this.isReEnterPasswordError = isReEnterPasswordError
        }
        updateView()
    }

    /**
     * Redraws entirely from viewModel, so calling it repeatedly gives the same result for the same
     * state.
     */
    private fun updateView() {
        loadingView.progressView.apply {
            isIndeterminate = true
        }
        loadingView.visibility = if (viewModel.isLoading) View.VISIBLE else View.GONE

        if (viewModel.isLoading) {
            AndroidUtils.hideKeyboard(requireActivity().currentFocus)
        }
        setFieldBorder(oldPassword, viewModel.isOldPasswordError, passwordStyle)
        setFieldBorder(newPassword, viewModel.isNewPasswordError, passwordStyle)
        setFieldBorder(reEnterNewPassword, viewModel.isReEnterPasswordError, passwordStyle)

        // The error string is rendered as HTML markup, not plain text.
        loginErrorText.text = viewModel.error?.let { AndroidUtils.fromHtml(it) }
        // The error label and the explanation label are mutually exclusive: a non-empty error
        // shows the first and hides the second.
        loginErrorText.visibility = if (viewModel.error.isNullOrEmpty()) View.GONE else View.VISIBLE
        loginExplanationText.visibility = if (viewModel.error.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * A highlighted field uses the screen's error colour instead of the field style's border
     * colour.
     */
    private fun setFieldBorder(field: EditText, highlight: Boolean, style: Style?) {
        val borderColor = if (highlight) screenStyle?.getErrorColor() else style?.getBorderColor()
        StyleHelper.setViewBorderColor(field, R.dimen.login_field_border_size, borderColor)
        // Raises a highlighted field to Z 1 so that it draws above siblings left at Z 0 and its
        // error border stays visible wherever they overlap.
        ViewCompat.setZ(field, if (highlight) 1f else 0f)
    }

    override fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        when (requestId) {
            ALERT_ID_TERMS_AND_CONDITIONS -> {
                // A button type of 0 counts as accepting the terms, and any other button counts as
                // declining.
                presenter?.acceptTermsAndConditions(buttonType == 0)
            }
            ALERT_ID_SUCCESSFULLY_CHANGED_PASSWORD -> {
                presenter?.successMessageOkClick()
            }
            else -> {
                // Handle clicks on possible pending popups in the current shown login context
                loginPopupsManager.onLoginPopupButtonPressed(requestId, buttonType, extras)
            }
        }
    }

    /**
     * Sends the raw text of all three fields; matching and validation are left to the presenter.
     */
    private fun triggerSubmit() {
        presenter?.submitNewPassword(oldPassword.text.toString(), newPassword.text.toString(), reEnterNewPassword.text.toString())
    }

    /**
     * Read from the fragment arguments each time. It is null when the builder stored no game.
     */
    private val gameInfo: GameInfo?
        get() = arguments?.getParcelable(GAME_KEY)

    /**
     * Adds the optional GameInfo to the arguments that HeaderFragment.Builder prepares.
     */
    class Builder : HeaderFragment.Builder<ChangePasswordFragment>() {

        private var gameInfo: GameInfo? = null

        fun withGameInfo(gameInfo: GameInfo?): Builder {
            this.gameInfo = gameInfo
            return this
        }

        override fun setupArgs(args: Bundle) {
            super.setupArgs(args)
            // A null gameInfo is stored as a null parcelable, which the gameInfo getter reads back
            // as null.
            args.putParcelable(GAME_KEY, gameInfo)
        }

        override fun createFragment() = ChangePasswordFragment()
    }

    companion object {
        /**
         * Configures the header with a back control and no search, and passes the optional game
         * through the builder's arguments.
         */
        fun newInstance(gameInfo: GameInfo? = null): ChangePasswordFragment {
            return Builder()
                    .withGameInfo(gameInfo)
                    .withBack()
                    .noSearch()
                    .build()
        }
        private const val GAME_KEY = "GAME"
        private const val VIEW_MODEL_KEY = "viewModel"
        private const val ALERT_ID_TERMS_AND_CONDITIONS = 1000
        private const val ALERT_ID_SUCCESSFULLY_CHANGED_PASSWORD = 1001

        @LobbyCommonStyles.ConfigType
        private var STYLE_CONFIG_TYPE = "screen_change_password:change_password"
        private const val STYLE_CONTENT = "view:content"
        private const val STYLE_INFO_LABEL = "label:info_label"
        private const val STYLE_LOGO = "imageview:logo"
        private const val STYLE_LOADING = "loading"
        private const val STYLE_PASSWORD = "textfield:password_field"
        private const val STYLE_SUBMIT_BUTTON = "button:submit_button"
    }
}
