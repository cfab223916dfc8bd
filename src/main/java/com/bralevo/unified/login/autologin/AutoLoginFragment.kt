/*
 * Shows a loading screen while automatic login runs on credentials passed in the fragment
 * arguments, and delegates the work to AutoLoginPresenter. newInstance and its wrappers pack a
 * username with a password, temp token or external token, plus an optional extras bundle, into the
 * arguments. createPresenter unpacks them into the presenter and restores the parcelable model
 * after recreation. The LoginPopupsManager comes from a LoginViewModel scoped to this fragment, so
 * it survives recreation. Alert button clicks go both to the presenter, for terms acceptance, and
 * to that manager.
 */
package com.bralevo.unified.login.autologin

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProviders
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.dialogs.AlertDialogConstants.ALERT_ID_LOGIN_SERVER_ERROR
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.login.LoginViewModel
import com.bralevo.unified.login.loginpopups.LoginPopupsManager
import com.bralevo.unified.login.loginpopups.LoginPopupsManagerImpl
import com.bralevo.unified.ui.BaseFragment
import com.bralevo.unified.view.LoadingView

class AutoLoginFragment : BaseFragment<AutoLoginContract.Presenter, AutoLoginContract.Navigator>(), AutoLoginContract.View, AlertButtonListener {

    /**
     * Saved under MODEL in onSaveInstanceState and read back in createPresenter, so the presenter
     * continues with the same state after recreation.
     */
    private var model: AutoLoginModel? = null
    private var loadingView: LoadingView? = null
    /**
     * Assigned in createPresenter, which must run before onSaveInstanceState, onAlertButtonClicked
     * or onDestroy touch it.
     */
    protected lateinit var loginPopupsManager: LoginPopupsManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Progress view
        loadingView = LoadingView(container!!.context)
        return loadingView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressView = loadingView!!.progressView
        progressView.isIndeterminate = true
        // The style is looked up by key in the shared common styles; if either level is missing,
        // the progress view keeps its default look.
        val progressStyle = middle.repository.commonStyles.getConfigStyle("shared:shared_")?.getContentStyle("progress:progress_")
        if (progressStyle != null) {
            progressView.applyStyle(progressStyle)
        }
    }

    /**
     * Points the shared popups manager at this instance's child fragment manager, replacing the
     * one it held before recreation.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        (loginPopupsManager as LoginPopupsManagerImpl).fragmentManager = childFragmentManager
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(MODEL, model)
        // Lets the popups manager add its own state to the same bundle.
        loginPopupsManager.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun createPresenter(savedInstanceState: Bundle?): AutoLoginContract.Presenter {
        // After recreation the model is cast back from the bundle; on a fresh start an empty model
        // is created.
        model = if (savedInstanceState != null) savedInstanceState.getParcelable<Parcelable>(MODEL) as AutoLoginModel else AutoLoginModel()

        val middleLayer = (requireActivity().application as LobbyApplication).middleLayer
        // Passes a null launch game; an existing manager is reused, with only its fragment manager
        // and launch game reapplied.
        loginPopupsManager = ViewModelProviders.of(this).get(LoginViewModel::class.java).getLoginPopupsManager(childFragmentManager, null, savedInstanceState)
        val autoLoginPresenter = AutoLoginPresenter(
                this,
                navigator!!,
                middleLayer,
                model!!,
                loginPopupsManager)
        presenter = autoLoginPresenter
        // Arguments not set for the chosen login mode read back as null; for example,
        // newInstanceWithToken leaves PASSWORD and EXTERNAL_TOKEN null.
        autoLoginPresenter.setLoginData(requireArguments().getString(AutoLoginExtras.USERNAME), requireArguments().getString(AutoLoginExtras.PASSWORD), requireArguments().getString(AutoLoginExtras.TEMPTOKEN),
                requireArguments().getString(AutoLoginExtras.EXTERNAL_TOKEN))

        val extrasBundle = requireArguments().getBundle(EXTRAS_BUNDLE)
        // Present only when a factory was given extras; otherwise the presenter's game, cashier,
        // redirect and tracking settings are never set.
        if (extrasBundle != null) {
            val gameInfo = extrasBundle.getParcelable<GameInfo>(AutoLoginExtras.GAME_INFO)
            val openCashier = extrasBundle.getBoolean(AutoLoginExtras.OPEN_CASHIER, false)
            val redirectUrl = extrasBundle.getString(AutoLoginExtras.REDIRECT_URL)
            val trackRegistration = extrasBundle.getBoolean(AutoLoginExtras.TRACK_REGISTRATION, false)
            // Custom tokens arrive as a serializable map and may be null.
            autoLoginPresenter.setTokens(extrasBundle.getSerializable(AutoLoginExtras.CUSTOM_TOKENS) as HashMap<String, String>?)
            autoLoginPresenter.setGameInfo(gameInfo)
            autoLoginPresenter.setOpenCashier(openCashier)
            autoLoginPresenter.setRedirectUrl(redirectUrl)
            autoLoginPresenter.setTrackRegistration(trackRegistration)
        }

        return autoLoginPresenter
    }

    override fun setProgressIndicator(visible: Boolean) {
        loadingView!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showTermsAndConditions(url: String?) {
        val commonDialogs = middle.lobby.commonDialogs
        commonDialogs.showTermsAndConditionsDialog(url, childFragmentManager, ALERT_ID_TERMS_AND_CONDITIONS)
    }

    /**
     * The server's message, in an alert over the login screen that follows.
     */
    override fun showError(message: String) {
        Alert.builder().requestId(ALERT_ID_LOGIN_SERVER_ERROR).message(message).positiveButton(I18N["LOBBY_BUTTON_OK"]).show(parentFragmentManager, null)
    }

    override fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        if (requestId == ALERT_ID_TERMS_AND_CONDITIONS) {
            // Button type 0 counts as acceptance; any other type is a refusal.
            val accepted = buttonType == 0
            presenter!!.acceptTermsAndConditions(accepted)
        }
        // Every alert click, the terms dialog included, is also forwarded to the popups manager.
        loginPopupsManager.onLoginPopupButtonPressed(requestId,buttonType,extras)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the popups manager from this fragment's lifecycle; the manager itself stays in
        // the ViewModel until that is cleared.
        lifecycle.removeObserver(loginPopupsManager as LifecycleObserver)
    }

    /**
     * Always true, opting this screen out of waiting messages.
     */
    override fun areWaitingMessagesDisabled(): Boolean {
        return true
    }

    companion object {
        private const val MODEL = "model"
        /**
         * Request id for the terms dialog, matched in onAlertButtonClicked.
         */
        private const val ALERT_ID_TERMS_AND_CONDITIONS = 1000
        private const val EXTRAS_BUNDLE = "EXTRAS_BUNDLE"

        fun newInstanceWithPassword(username: String?, password: String?): AutoLoginFragment {
            return newInstance(username, password, null, null, null)
        }

        fun newInstanceWithPassword(username: String?, password: String?, extras: Bundle?): AutoLoginFragment {
            return newInstance(username, password, null, null, extras)
        }

        fun newInstanceWithToken(username: String?, temptoken: String?): AutoLoginFragment {
            return newInstance(username, null, temptoken, null, null)
        }

        fun newInstanceWithToken(username: String?, temptoken: String?, extras: Bundle?): AutoLoginFragment {
            return newInstance(username, null, temptoken, null, extras)
        }

        /**
         * Credentials not used by the chosen mode are passed as null; extras are stored under
         * EXTRAS_BUNDLE only when non-null.
         */
        fun newInstance(username: String?, password: String?, temptoken: String?,
                        externalToken: String?, extras: Bundle?): AutoLoginFragment {

            val fragment = AutoLoginFragment()

            val args = Bundle()
            args.putString(AutoLoginExtras.USERNAME, username)
            args.putString(AutoLoginExtras.PASSWORD, password)
            args.putString(AutoLoginExtras.TEMPTOKEN, temptoken)
            args.putString(AutoLoginExtras.EXTERNAL_TOKEN, externalToken)

            if (extras != null) {
                args.putBundle(EXTRAS_BUNDLE, extras)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
