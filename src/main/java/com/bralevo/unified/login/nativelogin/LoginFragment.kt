/*
 * Runs the native login screen: it inflates a popup or full-screen layout, styles each control it
 * finds from one configured screen style, and forwards taps, the keyboard Go action and
 * account-check answers to a presenter built in createPresenter. The presenter answers through
 * view methods such as showError and setProgressIndicator, which all go through updateViewModel;
 * that writes a LoginViewState and updateView redraws the loading overlay, field borders and error
 * text from it. The state and the loading flag are saved in onSaveInstanceState and read back in
 * onCreate and onViewCreated. middleLayer is only assigned in createPresenter, so that must run
 * before onCreateView or onCreateAnimation read it, or the lateinit access throws.
 */
package com.bralevo.unified.login.nativelogin

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.userservice.CredentialPolicy
import com.bralevo.unified.BaseActivity
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.login.BaseLoginFragment
import com.bralevo.unified.login.BaseLoginModel
import com.bralevo.unified.login.accountcheck.AccountCheckContract
import com.bralevo.unified.login.accountcheck.AccountCheckFragment
import com.bralevo.unified.login.fingerprint.FingerPrintDecorator
import com.bralevo.unified.login.fingerprint.FingerprintHelper
import com.bralevo.unified.login.fingerprint.common.NativeFingerprintHelperImpl
import com.bralevo.unified.login.loginpopups.LoginPopupsManager
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.LoadingView
import com.bralevo.unified.view.PasswordEditText

/**
 * Besides the login view contract, it acts as alert listener and as the navigator target that
 * AccountCheckFragment reports its yes or no answer to.
 */
class LoginFragment : BaseLoginFragment<LoginContract.Presenter, BaseLoginContract.Navigator>(),
        LoginContract.View, AlertButtonListener, AccountCheckContract.TargetNavigator {

    /**
     * The string keys below are looked up in screenStyle to pick the sub-style for each control.
     */
    companion object {
        private const val STYLE_CONTENT = "view:content"
        private const val STYLE_LOGO = "imageview:logo"
        private const val STYLE_USERNAME = "textfield:username"
        private const val STYLE_PASSWORD = "textfield:password"
        private const val STYLE_FORGOT_PASSWORD = "button:forgot_password"
        private const val STYLE_LOGIN_BUTTON = "button:login_button"
        private const val STYLE_INFO_LABEL = "label:info"
        private const val STYLE_SEPARATOR = "separator:separator_"
        private const val STYLE_JOIN_NOW_LABEL = "label:join_now_label"
        private const val STYLE_JOIN_NOW = "button:join_now"
        private const val STYLE_REMEMBER_ME = "button:remember_me"
        private const val STYLE_REMEMBER_ME_LABEL = "label:remember_me"
        const val LOGIN_VIA_FB = "button:login_via_fb"
        private const val STYLE_LOADING = "loading"

        /**
         * Used both to fetch screenStyle in onViewCreated and as the value of configType.
         */
        @LobbyCommonStyles.ConfigType
        private const val STYLE_CONFIG_TYPE = "screen_login:login"

        /**
         * Bundle keys for the state written in onSaveInstanceState and read back in onCreate and
         * onViewCreated.
         */
        private const val VIEW_MODEL_KEY = "viewModel"
        private const val LOADING_VIEW_SHOWN_KEY = "loadingViewShown"

        fun builder(): Builder = Builder()
    }

    /**
     * Supplies the concrete fragment instance to the shared login builder.
     */
    class Builder : BaseLoginFragment.Builder<LoginFragment>() {
        override fun createFragment() = LoginFragment()
    }

    /**
     * View references stay null until onViewCreated assigns them; most later uses dereference them
     * with !!.
     */
    private var userName: EditText? = null
    private var password: PasswordEditText? = null
    private var loginButton: AppCompatButton? = null
    private var forgotPasswordButton: AppCompatButton? = null
    private var joinButton: AppCompatButton? = null
    /**
     * Set in onCreate, before onViewCreated runs, so the !! reads in updateView find it non-null.
     */
    private var viewModel: LoginViewState? = null
    private var loginErrorText: TextView? = null
    private var loginExplanationText: TextView? = null
    private var checkBox: ImageView? = null
    private var tvRememberMe: TextView? = null
    private var loginFbButton: AppCompatButton? = null
    private var loadingView: LoadingView? = null
    private var screenStyle: Style? = null
    /**
     * The field styles are kept so setFieldBorder can put back each field's own border color once
     * an error clears.
     */
    private var userNameStyle: Style? = null
    private var passwordStyle: Style? = null
    /**
     * Mirrors viewModel.isLoading; updateViewModel keeps it in sync and it is saved under its own
     * key.
     */
    private var loadingViewShown: Boolean = false
    private val credentialPolicy = CredentialPolicy()

    private lateinit var middleLayer: MiddleLayer

    override val configType: String? get() = STYLE_CONFIG_TYPE

    /**
     * Builds the login model, wraps the native fingerprint controller in a decorator switched by
     * the licensee touch-id setting, and hands that helper to the fragment's popup manager before
     * passing it to the presenter along with the loginPopupsManager parameter.
     */
    override fun createPresenter(savedInstanceState: Bundle?, gameInfo: GameInfo?, menuItemStyle: MenuItemWrapperStyle?,
                                 analyticsParams: Map<String, String>?, gameTour: GameTourModel?,
                                 fingerprintModel: FingerprintHelper.Model, loginPopupsManager: LoginPopupsManager): LoginContract.Presenter {
        middleLayer = (requireActivity().application as LobbyApplication).middleLayer
        val model = BaseLoginModel(context, gameInfo, action, menuItemStyle, analyticsParams, gameTour)

        val login = middleLayer.fingerprintLogin
        val controller = NativeFingerprintHelperImpl(login, this, fingerprintModel)

        fingerprintHelper = FingerPrintDecorator(controller, middleLayer.repository.licenseeSettings.touchId.isEnabled)
        this.loginPopupsManager.injectFingerprintHelper(fingerprintHelper!!)

        return LoginPresenter(this, fingerprintHelper!!, navigator, middleLayer, model, loginPopupsManager)
    }

    /**
     * Slides from the top only when popup login and animations are on, and either the screen is
     * shown for the first time or it is leaving; for example, coming back to the screen from the
     * back stack after its first display takes the default animation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if ((isFirstShown || !enter) && middleLayer.repository.licenseeSettings.isPopupLoginEnabled && isAnimationEnabled) {
            return AnimationUtils.loadAnimation(context, if (enter) R.anim.slide_in_top else R.anim.slide_out_top)
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    /**
     * Popup login picks a different layout, which is why many views below are looked up as
     * optional.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val popupEnabled = middleLayer.repository.licenseeSettings.isPopupLoginEnabled
        val layoutRes = if(popupEnabled) R.layout.fragment_login_popup else R.layout.fragment_login
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dereferenced with !! throughout onViewCreated and in setFieldBorder, so a missing config
        // style throws here.
        screenStyle = middleLayer.lobbyRepository.commonStyles.getConfigStyle(STYLE_CONFIG_TYPE)

        // When this view exists in the inflated layout, a tap on it hides the keyboard and is
        // handled as a back press.
        val popupView = view.findViewById<View>(R.id.popup_back_view)

        popupView?.let {
            StyleHelper.applyViewStyle(it, screenStyle)
            it.setOnClickListener {
                AndroidUtils.hideKeyboard(requireActivity().currentFocus)
                presenter!!.backButtonClicked()
            }
        }

        val contentContainer = view.findViewById<View>(R.id.controls_container)
        val contentStyle = screenStyle!!.getContentStyle(STYLE_CONTENT)
        if (contentContainer != null && contentStyle != null) {
            StyleHelper.applyViewStyle(contentContainer, contentStyle)
        }

        // header modes: 1 is added, 32 is removed
        headerView?.apply {
            addMode(1)
            removeMode(32)
            setTitle(I18N.get("LOBBY_LOGIN_SCREEN_TITLE"))
        }

        // The footer, when the layout has one, loses all its padding.
        view.findViewById<View>(R.id.footer_container)?.apply {
            setPadding(0, 0, 0, 0)
        }

        view.findViewById<ImageView>(R.id.login_logo)?.apply {
            StyleHelper.applyImageStyle(this, screenStyle!!.getContentStyle(STYLE_LOGO))
        }

        loginExplanationText = view.findViewById<TextView>(R.id.login_explanation_text)?.apply {
            text = I18N.get("LOBBY_LOGIN_ENTER_LOGIN_DETAILS")
            StyleHelper.applyLabelStyle(this, screenStyle!!.getContentStyle(STYLE_INFO_LABEL))
        }

        // The error label is required; Color.parseColor throws IllegalArgumentException if the
        // configured error color cannot be parsed.
        loginErrorText = view.findViewById<TextView>(R.id.login_error_text)!!.apply {
            StyleHelper.applyLabelStyle(this, screenStyle!!.getContentStyle(STYLE_INFO_LABEL))
            setTextColor(Color.parseColor(screenStyle!!.getErrorColor()))
        }

        // userNameStyle is stored as a side effect here so setFieldBorder can restore the normal
        // border later.
        userName = view.findViewById<EditText>(R.id.username_field)!!.apply {
            hint = I18N.get("LOBBY_LOGIN_TEXT_PLACEHOLDER_LOGIN")
            userNameStyle = screenStyle!!.getContentStyle(STYLE_USERNAME)
            StyleHelper.applyTextFieldStyle(this, userNameStyle)
            userNameStyle?.let {
                StyleHelper.setViewBorderColor(this, R.dimen.login_field_border_size, it.getBorderColor())
            }
        }

        // The show-password toggle is switched by the licensee setting; the toggle icon is styled
        // from the password style's selected_icon sub-style.
        password = view.findViewById<PasswordEditText>(R.id.password_field)!!.apply {
            hint = I18N.get("LOBBY_LOGIN_TEXT_PLACEHOLDER_PASSWORD")
            passwordToggleActive(middleLayer.repository.licenseeSettings.isPasswordToggleActive)
            passwordStyle = screenStyle!!.getContentStyle(STYLE_PASSWORD)

            StyleHelper.applyTextFieldStyle(this, passwordStyle)
            StyleHelper.applyPasswordToggleEditTextStyle(this, passwordStyle?.getContentStyle("button:selected_icon"))
            StyleHelper.setViewBorderColor(this, R.dimen.login_field_border_size, passwordStyle?.getBorderColor())
        }

        loginButton = view.findViewById<AppCompatButton>(R.id.login_btn)!!.apply {
            text = I18N.get("LOBBY_BUTTON_LOGIN")
            StyleHelper.applyButtonStyle(this, screenStyle!!.getContentStyle(STYLE_LOGIN_BUTTON), true)
        }

        // The current username text goes along so the presenter gets whatever the user has typed
        // so far.
        forgotPasswordButton = view.findViewById<AppCompatButton>(R.id.forgot_password_btn)!!.apply {
            setTypeface(null, Typeface.NORMAL)
            text = I18N.get("LOBBY_LOGIN_FORGOT_PASSWORD")
            setOnClickListener {
                middle.analytics.sendEvent(Events.just("open_forgot_password"))
                presenter!!.forgotPasswordButtonClicked(userName!!.text.toString())
            }
            StyleHelper.applyButtonStyle(this, screenStyle!!.getContentStyle(STYLE_FORGOT_PASSWORD), false)
        }

        // The divider is optional and uses the separator sub-style.
        view.findViewById<View>(com.bralevo.ngm.nativeclient.luckydragon.mistral88.R.id.divider)?.apply {
            StyleHelper.applyViewStyle(this, screenStyle!!.getContentStyle("separator:separator_"))
        }

        view.findViewById<TextView>(R.id.join_now_label)?.apply {
            StyleHelper.applyLabelStyle(this, screenStyle!!.getContentStyle(STYLE_JOIN_NOW_LABEL))
            text = I18N.get("LOBBY_LOGIN_TEXT_JOIN_NOW_LABEL")
        }

        joinButton = view.findViewById<AppCompatButton>(R.id.join_now_btn)!!.apply {
            text = I18N.get("LOBBY_LOGIN_TEXT_JOIN_NOW")
            setOnClickListener { presenter!!.registrationButtonClicked() }
            StyleHelper.applyButtonStyle(this, screenStyle!!.getContentStyle(STYLE_JOIN_NOW), true)
        }

        // The checkbox keeps its checked state in the view's isSelected flag, toggled by
        // selectCheckboxListener.
        checkBox = view.findViewById<ImageView>(R.id.remember_me_checkbox)!!.apply {
            StyleHelper.applyButtonStyle(this, screenStyle!!.getContentStyle(STYLE_REMEMBER_ME), false)
            setOnClickListener(selectCheckboxListener)
        }

        tvRememberMe = view.findViewById<TextView>(R.id.tv_remember_me)!!.apply {
            setTypeface(null, Typeface.NORMAL)
            text = I18N.get("LOBBY_LOGIN_REMEMBER_ME")
            StyleHelper.applyLabelStyle(this, screenStyle!!.getContentStyle(STYLE_REMEMBER_ME_LABEL))
        }

        // When a loading style exists the layout background is cleared first, so the style alone
        // sets how the overlay looks.
        loadingView = view.findViewById<LoadingView>(R.id.login_loading_view)?.apply {
            screenStyle!!.getContentStyle(STYLE_LOADING)?.let {
                background = null
                StyleHelper.applyViewStyle(this, it)
            }
            screenStyle!!.getContentStyle("progress:progress_")?.let {
                progressView.applyStyle(it)
            }
        }

        // The password drawable is shown only while the field has text; deleting the last
        // character leaves an empty sequence and hides it.
        password!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isEmpty())
                    password!!.hideDrawable()
                else
                    password!!.showDrawable()
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // Only the keyboard Go action starts a login; returning false for other actions leaves
        // them to the default handling.
        password!!.setOnEditorActionListener({ _, action, _ ->
            if (action != EditorInfo.IME_ACTION_GO) {
                return@setOnEditorActionListener false
            }

            triggerLogin()
            return@setOnEditorActionListener  true
        })

        loginButton!!.setOnClickListener {
            triggerLogin()
        }

        // The Facebook button is optional; its click is forwarded only while the fragment is
        // attached to an activity, since the presenter needs that activity.
        loginFbButton = view.findViewById<AppCompatButton>(R.id.login_via_fb_button)?.apply {
            text = I18N.get("LOBBY_LOGIN_FACEBOOK_BUTTON")
            StyleHelper.applyButtonStyle(this, screenStyle!!.getContentStyle(LOGIN_VIA_FB), false)
            setPadding(AndroidUtils.getResourceDimensionById(this@LoginFragment.context, R.dimen.phone_20dp_h), 0, 0, 0)
            compoundDrawablePadding = -AndroidUtils.getResourceDimensionById(this@LoginFragment.context, R.dimen.phone_45dp_h)
            setOnClickListener { activity?.let { presenter!!.loginViaFbClicked(it) } }
        }

        // Passing the restored flag through setProgressIndicator also resets the error text and
        // field flags in viewModel to empty or false.
        savedInstanceState?.let {
            if (savedInstanceState.containsKey(LOADING_VIEW_SHOWN_KEY)) {
                loadingViewShown = savedInstanceState.getBoolean(LOADING_VIEW_SHOWN_KEY)
                setProgressIndicator(loadingViewShown)
            }
        }

        // Draws the current viewModel, whether freshly created or restored, once all views are
        // bound.
        updateView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A saved state without this key, or no saved state, gives a new empty LoginViewState.
        viewModel = savedInstanceState?.getParcelable<LoginViewState>(VIEW_MODEL_KEY) ?: LoginViewState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putParcelable(VIEW_MODEL_KEY, viewModel)
            // The loading flag is always written, so any state saved by this fragment makes the
            // containsKey check in onViewCreated true.
            putBoolean(LOADING_VIEW_SHOWN_KEY, loadingViewShown)
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard whenever the screen stops, so it does not stay open over the next
        // screen.
        AndroidUtils.hideKeyboard(requireActivity().currentFocus)
    }

    /**
     * Flips the checkbox and reports the new value, so the presenter always sees the state now on
     * screen.
     */
    private val selectCheckboxListener = View.OnClickListener {
        checkBox!!.isSelected = !checkBox!!.isSelected
        presenter!!.rememberMeOptionChanged(checkBox!!.isSelected)
    }

    /**
     * Every call clears the error and all three error flags. showError and its siblings call this
     * first and then set their own message, so updateView runs twice for them.
     */
    override fun setProgressIndicator(visible: Boolean) {
        super.setProgressIndicator(visible)
        updateViewModel(visible, "", false, false, false)
    }

    /**
     * Fills the field only when it is empty, so a prefill never overwrites what the user has
     * typed.
     */
    override fun setUserName(userName: String) {
        if (this.userName!!.editableText.toString().isEmpty()) {
            this.userName!!.setText(userName)
        }
    }

    override fun setRememberMeOption(enabled: Boolean) {
        checkBox!!.isSelected = enabled
    }

    /**
     * Marks both fields as errors and flags it as a server error, which updateView shows in an
     * alert dialog when the explanation label exists.
     */
    override fun showError(message: String) {
        setProgressIndicator(false)
        updateViewModel(false, message, true, true, true)
    }

    /**
     * Same as showError but not a server error, so the message appears inline under the fields.
     */
    override fun showLocalError(message: String) {
        setProgressIndicator(false)
        updateViewModel(false, message, true, true, false)
    }

    /**
     * Only the username border turns to the error color; the message is shown inline.
     */
    override fun showUserNameError(message: String) {
        setProgressIndicator(false)
        updateViewModel(false, message, true, false, false)
    }

    /**
     * Only the password border turns to the error color; the message is shown inline.
     */
    override fun showPasswordError(message: String) {
        setProgressIndicator(false)
        updateViewModel(false, message, false, true, false)
    }

    override fun setLoginViaFbVisibility(visible: Boolean) {
        loginFbButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Works only inside a BaseActivity: it puts the account check into the activity's fragment
     * container and adds it to the back stack. Setting this fragment as target lets
     * AccountCheckFragment call the two methods below.
     */
    override fun showAccountCheckScreen() {
        if (activity is BaseActivity) {
            val fragmentTarget = activity as BaseActivity
            val frameId = fragmentTarget.getFragmentContainerId()
            val fragment = AccountCheckFragment.newInstance()
            fragment.setTargetFragment(this, 0)
            fragmentManager?.beginTransaction()
                    ?.replace(frameId, fragment)
                    ?.addToBackStack(null)
                    ?.commit()
        }
    }

    /**
     * Ignored if the fragment has no activity, because the presenter needs one for this answer.
     */
    override fun accountCheckYesClicked() {
        activity?.let { (presenter as LoginContract.Presenter).accountCheckYesClicked(it) }
    }

    override fun accountCheckNoClicked() {
        (presenter as LoginContract.Presenter).accountCheckNoClicked()
    }

    /**
     * The single place where view state changes; it writes all five flags, syncs loadingViewShown
     * and redraws.
     */
    private fun updateViewModel(isLoading: Boolean, error: String?, isUserNameError: Boolean, isPasswordError: Boolean, isServerError: Boolean) {
        viewModel?.isLoading = isLoading
        viewModel?.error = error
        viewModel?.isUserNameError = isUserNameError
        viewModel?.isPasswordError = isPasswordError
        viewModel?.isServerError = isServerError
        loadingViewShown = isLoading
        updateView()
    }

    /**
     * Error text is parsed as HTML. With a server error and an explanation label present, the
     * inline error is hidden and an alert with the login server error request id is shown instead;
     * with no explanation label, server errors fall back to inline text. For example,
     * showError("Timeout") with the label present opens a dialog and keeps "enter login details"
     * visible.
     */
    private fun updateView() {
        loadingView?.apply {
            progressView.isIndeterminate = true
            // The overlay's visibility follows isLoading, and keyboard input is hidden while
            // loading.
            visibility = if (viewModel!!.isLoading) View.VISIBLE else View.GONE

        }

        if (viewModel!!.isLoading) {
            activity?.apply {
                AndroidUtils.hideKeyboard(currentFocus)
            }
        }

        setFieldBorder(userName, viewModel!!.isUserNameError, userNameStyle)
        setFieldBorder(password, viewModel!!.isPasswordError, passwordStyle)

        // An empty error hides the error label and brings back the explanation text, which is how
        // a new progress call clears an earlier message.
        if (!viewModel!!.isServerError || loginExplanationText == null) {
            loginErrorText!!.text = AndroidUtils.fromHtml(viewModel!!.error)
            loginErrorText!!.visibility = if (TextUtils.isEmpty(viewModel!!.error))
                View.GONE
            else
                View.VISIBLE
            loginExplanationText?.visibility = if (TextUtils.isEmpty(viewModel!!.error))
                View.VISIBLE
            else
                View.GONE
        } else {
            loginErrorText?.visibility = View.GONE
            loginExplanationText?.visibility = View.VISIBLE
            Alert.builder().requestId(AlertDialogConstants.ALERT_ID_LOGIN_SERVER_ERROR)
                    .message(viewModel!!.error).positiveButton(I18N.get("LOBBY_BUTTON_OK"))
                    .show(parentFragmentManager, null)
        }
    }

    private fun setFieldBorder(field: EditText?, error: Boolean, style: Style?) {
        // The style's own border color is restored when the error clears; a missing style gives
        // no border color.
        val color = if (error) screenStyle!!.getErrorColor() else style?.getBorderColor()
        // field is dereferenced with !! here, so a null field throws before the let below is
        // reached. On error the Z value is set to 1, otherwise 0, which changes drawing order
        // among overlapping siblings.
        StyleHelper.setViewBorderColor(field!!, R.dimen.login_field_border_size, color)
        field?.let {
            ViewCompat.setZ(field, if (error) 1.0f else 0.0f)
        }
    }

    /**
     * The username is run through the credential policy with the licensee environment config
     * before login; the password text is passed as typed.
     */
    private fun triggerLogin() {
        val userNameValue = userName!!.text.toString()
        val username = credentialPolicy.convertUsername(userNameValue, middleLayer.repository.licenseeEnvironmentConfig)
        presenter!!.login(username, password!!.text.toString())
    }

    /**
     * Clears the entered password.
     */
    override fun clearPassword() {
        // Does nothing before the view exists; setting empty text also triggers the watcher that
        // hides the password drawable.
        password?.setText("")
    }

}
