package com.bralevo.middle.fingerprint

/**
 * Login by fingerprint: the saved credentials and when to offer, use or save them.
 */
interface FingerprintLogin {
    fun loginName(): String?
    fun email(): String?
    fun encryptedPassword(): String?
    fun removeLoginCookies()
    fun saveCredentials(login: String, password: String)
    fun clearCredentials()
    fun shouldOfferFingerprint(): Boolean
    fun shouldLoginWithNativeFingerprint(): Boolean
    fun shouldLoginWithFingerprint(): Boolean
    fun shouldSaveCredentials(): Boolean
    fun placeholderType(): String?
    fun resetFingerprintState()
    fun onFingerprintNotNowAnswered()
    fun resetFingerprintSetUp(resetFingerprintDialogShown: Boolean)
    fun setFingerprintEnabled(isEnabled: Boolean)
    fun isFingerprintEnable(): Boolean
    fun isFingerprintSupported(): Boolean
    fun isFingerprintToggleSettingAllowed(): Boolean
    fun setFingerprintToggleSettingAllowed(isAllowed: Boolean)
    fun setFingerprintAllowed(isAllowed: Boolean)
    fun saveNativeLoginTimestampIfRequired()
    fun getSaveAuthenticationTimestamp(): Boolean
    fun setSaveAuthenticationTimestamp(value: Boolean)
}
