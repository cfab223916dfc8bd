package com.bralevo.middle.fingerprint

import com.bralevo.middle.cookie.Cookies
import com.bralevo.middle.data.Repository
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.ums.message.data.GetPlayerInfoData

class FingerprintLoginImpl(
    private val settings: Settings,
    private val repository: Repository,
    private val cookies: Cookies,
    private val fingerprintManager: FingerprintManager
) : FingerprintLogin {

    /**
     * Runtime-only flags, reset by resetFingerprintState and never persisted.
     */
    private var isFingerprintAllowed = true
    private var isFingerprintToggleSettingAllowed = false

    private var mSaveAuthenticationTimestamp = true

    override fun loginName(): String? {
        return settings.login
    }

    override fun email(): String? {
        return settings.email
    }

    override fun encryptedPassword(): String? {
        return settings.encryptedPassword
    }

    override fun removeLoginCookies() {
        cookies.removeFingerprintLoginCookies()
    }

    override fun saveCredentials(login: String, password: String) {
        settings.login = login
        // Only the encrypted form of the password is stored.
        settings.encryptedPassword = fingerprintManager.encrypt(password)
        settings.setCustomValue(
            "credentialsSavedByFingerprint",
            true
        )

        val playerInfoData: GetPlayerInfoData? = repository.userInfo.playerInfoData
        val email: String? = playerInfoData?.email
        // A missing email is stored as an empty string rather than left unset.
        settings.email = email ?: ""
        // Runs after login is saved, so the timestamp check compares against the new login.
        saveNativeLoginTimestampIfRequired()
    }

    override fun clearCredentials() {
        settings.removeValue("encryptedPassword")
        settings.removeValue("login")
        settings.removeValue("email")
        settings.setCustomValue(
            "credentialsSavedByFingerprint",
            false
        )
    }

    override fun shouldOfferFingerprint(): Boolean =
            isFingerprintSupported() && !isFingerprintEnable() && settings.needOfferFingerprintLogin

    override fun shouldLoginWithNativeFingerprint(): Boolean =
            shouldLoginWithFingerprint() && !repository.getLicenseeSettings().isWebLoginEnabled

    override fun shouldLoginWithFingerprint(): Boolean =
            isFingerprintSupported() && isFingerprintEnable() && credentialsWasSaved() && !fingerprintManager.isFingerprintBlocked && !isReAuthenticationRequired

    override fun shouldSaveCredentials(): Boolean =
            isFingerprintSupported() && isFingerprintEnable() && !credentialsWasSaved()


    private fun credentialsWasSaved(): Boolean {
        return settings.getCustomBool("credentialsSavedByFingerprint", false)
    }

    override fun placeholderType(): String? {
        return repository.getConfigs().licenseeSettings.biometricAuthAlertUserPropertyType
    }

    override fun resetFingerprintState() {
        isFingerprintAllowed = true
        isFingerprintToggleSettingAllowed = false
    }

    override fun onFingerprintNotNowAnswered() {
        // Counter starts from whatever getCustomInt returns for an unset key, plus one.
        val notNowCount = settings.getCustomInt("fingerprintNotNowAnswersCount") + 1
        settings.setCustomInt("fingerprintNotNowAnswersCount", notNowCount)

        val maxNotNowCount = repository.getLicenseeSettings().touchId.doNotShowAttemptsCount
        // Zero means no limit; otherwise e.g. a limit of 3 disables fingerprint on the third "not
        // now", which also clears credentials and cookies.
        if (maxNotNowCount != 0 && notNowCount >= maxNotNowCount) {
            setFingerprintEnabled(false)
        }
    }

    override fun resetFingerprintSetUp(resetFingerprintDialogShown: Boolean) {
        settings.needOfferFingerprintLogin = true
        // Passing true marks the offer dialog as not shown so it can be offered again.
        settings.isFingerprintOfferDialogShown = !resetFingerprintDialogShown
        settings.isFingerprintEnabled = false
        clearCredentials()
    }

    override fun setFingerprintEnabled(isEnabled: Boolean) {
        // Any explicit choice stops further offers.
        settings.needOfferFingerprintLogin = false
        settings.isFingerprintEnabled = isEnabled
        if (!isEnabled) {
            clearCredentials()
            removeLoginCookies()
        }
    }

    override fun isFingerprintEnable(): Boolean {
        return settings.isFingerprintEnabled
    }

    override fun isFingerprintSupported(): Boolean {
        return repository.getLicenseeSettings().touchId.isEnabled
                && fingerprintManager.isFingerprintSupportedAndEnrolled && isFingerprintAllowed
    }

    override fun isFingerprintToggleSettingAllowed(): Boolean {
        // Allowed either when web login is disabled, or when the runtime flag is set and the offer
        // dialog was already shown; touchId and enrolment are required in both cases.
        return repository.getLicenseeSettings().touchId.isEnabled &&
                fingerprintManager.isFingerprintSupportedAndEnrolled &&
                !repository.getLicenseeSettings().isWebLoginEnabled ||
                repository.getLicenseeSettings().touchId.isEnabled &&
                fingerprintManager.isFingerprintSupportedAndEnrolled &&
                isFingerprintToggleSettingAllowed &&
                settings.isFingerprintOfferDialogShown
    }

    override fun setFingerprintToggleSettingAllowed(isAllowed: Boolean) {
        isFingerprintToggleSettingAllowed = isAllowed
    }

    override fun setFingerprintAllowed(isAllowed: Boolean) {
        isFingerprintAllowed = isAllowed
    }

    /**
     * update authentication time stamp if the logged in user matches the saved login
     */
    override fun saveNativeLoginTimestampIfRequired() {
        // Comparison with the saved login ignores case; an empty user name never updates the
        // timestamp.
        val userName: String = repository.userInfo.loginCredentials.userName
        if (repository.userInfo.isLoggedIn
                && userName.isNotEmpty()
                && userName.equals(settings.login, true)
                && getSaveAuthenticationTimestamp()
        ) {
            settings.setFingerprintReauthenticationTimeInMillis(System.currentTimeMillis())
        }
    }

    override fun getSaveAuthenticationTimestamp(): Boolean {
        return mSaveAuthenticationTimestamp
    }

    override fun setSaveAuthenticationTimestamp(value: Boolean) {
        mSaveAuthenticationTimestamp = value
    }

    private val isReAuthenticationRequired: Boolean
        private get() {
            val reauthenticationPeriod = repository.licenseeSettings.touchId.reAuthenticationPeriod
            // Period is in seconds, the stored time in milliseconds: a 600 s period expires 600000
            // ms after the last native login. A period of zero or less never requires
            // reauthentication.
            return reauthenticationPeriod > 0L
                    && System.currentTimeMillis() > settings.fingerprintReauthenticationTimeInMillis + reauthenticationPeriod * 1000
        }
}
