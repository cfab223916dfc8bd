/*
 * Provides the concrete fingerprint-login dialog, which builds a CommonFingerprintLoginPresenter
 * and routes the user's dialog and alert clicks to it. newInstance puts the after-login action and
 * a close-on-cancel flag into the base arguments. The base onCreate calls createPresenter, which
 * reads these arguments and finds a navigator. Terms-and-conditions and error alerts are shown in
 * the child fragment manager with their own request ids. Their clicks come back through
 * onAlertButtonClicked, where those ids choose which presenter call runs.
 */
package com.bralevo.unified.dialogs.fingerprint.login.common

import android.os.Bundle
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.dialogs.fingerprint.login.BaseFingerprintLoginDialog
import com.bralevo.unified.dialogs.fingerprint.login.BaseFingerprintLoginDialogContract
import com.bralevo.unified.login.BaseLoginContract

class CommonFingerprintLoginDialog : BaseFingerprintLoginDialog<CommonFingerprintLoginContract.Presenter>(),
    CommonFingerprintLoginContract.View, AlertButtonListener {
    companion object {
        /**
         * Its value must equal the literal key the base dialog reads in onCreate.
         */
        const val AFTER_LOGIN_ACTION = "AFTER_LOGIN_ACTION"
        /**
         * These ids let onAlertButtonClicked tell the terms dialog from the error alert.
         */
        private const val alertIdTermsAndConditions = 1000
        private const val alertIdError = 1001

        fun newInstance(action: AfterLoginAction?, closeLoginAfterFingerprintDialogCancel: Boolean) : CommonFingerprintLoginDialog {
            val arguments = createArguments()  // base args
            arguments.putParcelable(AFTER_LOGIN_ACTION, action)
            arguments.putBoolean("closeLoginAfterFingerprintCancel", closeLoginAfterFingerprintDialogCancel)
            return CommonFingerprintLoginDialog().also {
                it.arguments = arguments
            }
        }
    }

    private var closeLoginAfterFingerprintDialogCancel = false

    override fun createPresenter(
        middle: MiddleLayer,
        model: BaseFingerprintLoginDialogContract.Model
    ): CommonFingerprintLoginContract.Presenter {
        val argumentsBundle = arguments
        // This is read here, not in onCreate, because the base onCreate calls createPresenter;
        // missing arguments give false.
        closeLoginAfterFingerprintDialogCancel = argumentsBundle?.getBoolean("closeLoginAfterFingerprintCancel") ?: false
        // The parent fragment is tried first, then the activity; if neither implements Navigator,
        // the presenter gets null.
        val navigator = parentFragment as? BaseLoginContract.Navigator ?:
            activity as? BaseLoginContract.Navigator
        val action = argumentsBundle?.getParcelable<AfterLoginAction>(AFTER_LOGIN_ACTION)
        return CommonFingerprintLoginPresenter(
            this, model, navigator, action, middle, loginPopupsManager)
    }

    override fun onButtonClick(requestId: Int, buttonType: Int) {
        // Button type 0 opens standard login, type 2 may finish the activity, and any other type
        // does nothing.
        when (buttonType) {
            0 -> presenter.onShowStandardLoginClick()
            2 -> {
                closeLoginIfNeed()
            }
        }
    }

    private fun closeLoginIfNeed() {
        // For example, with the flag true, pressing button type 2 finishes the hosting activity;
        // with it false, nothing happens.
        if (closeLoginAfterFingerprintDialogCancel) {
            activity?.finish()
        }
    }

    override fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        // Every alert click reaches the popups manager first, whatever its request id; only the
        // two ids below also reach the presenter.
        loginPopupsManager.onLoginPopupButtonPressed(requestId, buttonType, extras)
        when (requestId) {
            alertIdTermsAndConditions -> {
                // Only button type 0 counts as acceptance; any other button passes false.
                presenter.acceptTermsAndConditions(buttonType == 0)
            }
            alertIdError -> {
                presenter.onErrorButtonOkClicked()
            }
        }
    }

    override fun showTermsAndConditions(url: String) {
        (requireActivity().application as LobbyApplication).middleLayer.
            lobby.commonDialogs.showTermsAndConditionsDialog(
            url, childFragmentManager,
            alertIdTermsAndConditions
        )
    }

    override fun showError(message: String) {
        // The alert uses alertIdError, so its OK click reaches presenter.onErrorButtonOkClicked.
        Alert.builder()
            .requestId(alertIdError)
            .message(message)
            .positiveButton(I18N.get("LOBBY_BUTTON_OK"))
            .show(childFragmentManager, null)
    }
}
