/*
 * Sets up the shared fingerprint-login dialog: a non-cancelable dialog with a fixed request id,
 * logo, title and negative button, whose presenter is built by a subclass in onCreate. In onCreate
 * the dialog restores or creates the model, stores the after-login action on the user service,
 * gets a login popups manager from a LoginViewModel, and only then builds the presenter. Resume,
 * pause and close are passed on to the presenter. On save, both the model and the popups manager's
 * state go into the bundle so a recreated dialog picks them up.
 */
package com.bralevo.unified.dialogs.fingerprint.login

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.middle.userservice.LaunchGame
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.fingerprint.FingerprintDialog
import com.bralevo.unified.login.LoginViewModel
import com.bralevo.unified.login.loginpopups.LoginPopupsManager

abstract class BaseFingerprintLoginDialog<P: BaseFingerprintLoginDialogContract.Presenter>: FingerprintDialog(), BaseFingerprintLoginDialogContract.View {
    companion object {
        private const val KEY_FINGERPRINT_USERNAME_PLACEHOLDER = "[username]"
        /**
         * Every subclass's arguments start from this bundle; subclasses add their own keys to it.
         */
        fun createArguments() : Bundle {
            return Builder()
                .requestId(AlertDialogConstants.ALERT_ID_LOGIN_FINGERPRINT)
                .setLogo(true)
                .setTitle(I18N.get("LOBBY_FINGERPRINT_LOGIN_DIALOG_TITLE"))
                .setNegativeButton(I18N.get("LOBBY_FINGERPRINT_LOGIN_DIALOG_NEGATIVE_BUTTON"))
                .bundle()
        }
    }

    protected lateinit var presenter: P
    protected lateinit var loginPopupsManager: LoginPopupsManager
    private val modelKey = "modelKey"
    private lateinit var modelBase: BaseFingerprintLoginModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back presses and outside touches cannot dismiss the dialog, so it closes only through
        // its buttons or close().
        isCancelable = false

        // The same model instance is passed to the presenter and saved in onSaveInstanceState, so
        // whatever it holds survives recreation.
        modelBase = savedInstanceState?.getParcelable(modelKey) ?: BaseFingerprintLoginModel()
        val lobbyApplication = requireContext().applicationContext as LobbyApplication
        val middleLayer = lobbyApplication.middleLayer

        // Subclasses must store the action under this exact key, or the user service gets null
        // here.
        val afterLoginAction = arguments?.getParcelable<AfterLoginAction>("AFTER_LOGIN_ACTION")
        middleLayer.userService.lastAfterLoginAction = afterLoginAction
        val viewModel = ViewModelProviders.of(this)[LoginViewModel::class.java]
        loginPopupsManager = viewModel.getLoginPopupsManager(
            childFragmentManager, afterLoginAction as? LaunchGame, savedInstanceState)
        // This must stay after loginPopupsManager is assigned, because subclasses read that
        // lateinit field in createPresenter and would throw otherwise.
        presenter = createPresenter(middleLayer, modelBase)
    }

    protected abstract fun createPresenter(middle: MiddleLayer, model: BaseFingerprintLoginDialogContract.Model): P

    override fun setUserMessage(username: String) {
        // Every occurrence of the placeholder is replaced, e.g. "Hi [username]" with "user1"
        // becomes "Hi user1".
        setMessage(I18N.get("LOBBY_FINGERPRINT_LOGIN_DIALOG_MESSAGE").replace(
            KEY_FINGERPRINT_USERNAME_PLACEHOLDER, username))
    }

    override fun showTryAgainMessage() {
        setTitle(I18N.get("LOBBY_FINGERPRINT_ERROR_DIALOG_TITLE"))
        setPositiveButton(I18N.get("LOBBY_FINGERPRINT_ERROR_DIALOG_POSITIVE_BUTTON"))
    }

    override fun showFingerprintDetected() {
        setFingerprintDetected()
    }

    override fun close() {
        // The presenter is told before the dialog is dismissed.
        presenter.onClose()
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(modelKey, modelBase)
        loginPopupsManager.onSaveInstanceState(outState)
        // Model and popups state are added to the bundle before the superclass saves its own
        // state.
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the popups manager from this dialog's lifecycle so it gets no further
        // callbacks.
        lifecycle.removeObserver(loginPopupsManager)
    }
}
