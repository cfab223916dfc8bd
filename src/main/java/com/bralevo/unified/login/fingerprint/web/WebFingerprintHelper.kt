/*
 * Commands from the web login page arrive in onAuthenticationCommand and change the fingerprint
 * settings or show the fingerprint login dialog. A successful fingerprint read hands the unlocked
 * password to the presenter's doLogin under the stored login name. An unexpected result clears the
 * stored credentials.
 */
package com.bralevo.unified.login.fingerprint.web

import com.bralevo.middle.fingerprint.FingerprintLogin
import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdConstants
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.login.fingerprint.FingerprintHelper
import com.bralevo.unified.login.fingerprint.common.NativeFingerprintHelperImpl

/**
 * The fingerprint part of the web login: besides the native steps it hears the page's biometric
 * commands and logs in with the password a fingerprint unlocks.
 */
class WebFingerprintHelper(
        fingerprintLogin: FingerprintLogin,
        view: BaseLoginContract.View,
        model: FingerprintHelper.Model
) : NativeFingerprintHelperImpl(fingerprintLogin, view, model) {

    fun onAuthenticationCommand(command: Htcmd) {
        when (command.action) {
            // Either enable path allows the fingerprint toggle setting. Commands with any other
            // action are ignored.
            HtcmdConstants.PATH_BIOMETRICS_ENABLED, HtcmdConstants.PATH_ENABLE_BIOMETRICS ->
                fingerprintLogin.setFingerprintToggleSettingAllowed(true)
            HtcmdConstants.PATH_PROCESS_BIOMETRIC_AUTHENTICATION ->
                if (fingerprintLogin.shouldLoginWithFingerprint()) view.showWebFingerprintLoginDialog()
            HtcmdConstants.PATH_RESET -> fingerprintLogin.resetFingerprintSetUp(true)
        }
    }

    fun onFingerprintSuccess(password: String) {
        // Nothing happens until a presenter is injected. A missing stored name is sent as an empty
        // string, with an empty map of custom tokens.
        presenter?.doLogin(fingerprintLogin.loginName() ?: "", password, HashMap())
    }

    fun onFingerprintUnexpectedResult() {
        fingerprintLogin.clearCredentials()
    }
}
