/*
 * Declares the persisted app settings contract. Typed properties cover login, fingerprint,
 * consent, layout and interface flags. Generic key-based getters and setters hold values of type
 * Boolean, Int, String and Set<String>, and observeChanges exposes a change stream. It also offers
 * a few asynchronous queries for about info and updates. Any implementation must provide all of
 * these; the interface itself holds no state.
 */
package com.bralevo.middle.settings

import com.bralevo.middle.lobby.model.AboutInfo
import io.reactivex.Observable
import io.reactivex.Single

interface Settings {

    /**
     * Stored key strings. Their spelling is not uniform ("game_limit", "HideBalanceInLobby",
     * "NOTIFICATION_PERMISSION_DIALOG_SHOWN"), so each key must be used exactly as written here
     * and not rebuilt from its constant name.
     */
    companion object {
        const val IS_LEFT_HANDED = "isLeftHanded"
        const val AGE_VERIFIED = "ageVerified"
        const val GDPR_VERIFIED = "gdprVerified"
        const val IS_REMEMBER_ME_ENABLED = "isRememberMeEnabled"
        const val IS_FINGERPRINT_ENABLED = "isFingerprintEnabled"
        const val CREFERER = "creferer"
        const val USER_NAME = "userName"
        const val USER_NAME_COOKIES = "userNameCookies"
        const val EMAIL = "email"
        const val ENCRYPTED_PASSWORD = "encryptedPassword"
        const val AUTO_REMOVING_PERIOD = "autoPeriodRemove"
        const val AUTO_REMOVING_ENABLE = "autoPeriodEnable"
        const val IS_FIRST_LAUNCH = "isFirstLaunch"
        const val IS_SERVER_TIME_ENABLED = "isServerTimeEnabled"
        const val IS_GAME_ADVISOR_TEMPORARY_HIDDEN = "isGameAdvisorTemporaryHidden"
        const val IS_QUICK_GAME_SWITCHING_TOOLTIP_SHOWN = "isQuickGameSwitchingTooltipShown"
        const val LOGIN_TIMER = "loginTimer"
        const val SHOW_FINGERPRINT_DIALOG = "showFingerprintDialog"
        const val SETTINGS = "settings"
        const val LAST_CLEAR_CACHE_DATE = "lastClearCacheDate"
        const val LOGIN_URL_SET = "loginUrlSet"
        const val LOGIN = "login"
        const val GAME_LIMIT = "game_limit"
        const val FINGERPRINT_NOT_NOW_ANSWERS_COUNT = "fingerprintNotNowAnswersCount"
        const val CREDENTIALS_SAVED_BY_FINGERPRINT = "credentialsSavedByFingerprint"
        const val FINGERPRINT_REAUTHENTICATION_TIMESTAMP = "fingerprintReauthenticationTimestamp"
        const val FINGERPRINT_DISABLED_EXPIRATION = "fingerprintDisabledExpiration"
        const val FINGERPRINT_OFFER_DIALOG_SHOWN = "fingerprintOfferDialogShown"
        const val WIFI_UPDATE_ONLY = "wifi_update_only"
        const val HIDE_BALANCE_IN_LOBBY = "HideBalanceInLobby"
        const val IS_SOUND_ENABLED = "isSoundEnabled"
        const val CURRENT_LAYOUT = "currentLayout"
        const val MAIN_SCREEN_FILTERS = "FilterParams"
        const val MAIN_SCREEN_SORT = "SortingParams"
        const val IS_APP_CONFIGURE_BUTTON_CLOSED = "isAppConfigureButtonClosed"
        const val NOTIFICATION_PERMISSION_DIALOG_SHOWN = "NOTIFICATION_PERMISSION_DIALOG_SHOWN"
    }

    fun onAppLaunched()

    var currentLayout: String

    var mainScreenSortState: Map<String, Boolean>

    var mainScreenFiltersState: Map<String, Boolean>

    var isLeftHanded: Boolean

    /**
     * Type has SOURCE retention, so this marker is dropped at compile time and cannot be read by
     * reflection at runtime.
     */
    @Type
    var isAgeVerified: Boolean

    var isGdprVerified: Boolean

    @Type
    var isRememberMeEnabled: Boolean

    @Type
    var isFingerprintEnabled: Boolean

    var creferer: String?

    var savedUserName: String

    var isFirstLaunch: Boolean

    var isServerTimeEnabled: Boolean

    var isGameAdvisorTemporaryHidden: Boolean

    var isQuickGameSwitchingTooltipShown: Boolean

    var email: String

    var loginTimer: String

    var encryptedPassword: String

    var autoRemovingStatus: Boolean

    var autoRemovingPeriod: Int

    var cookieUserName: String

    var gameLimit: Int

    var needOfferFingerprintLogin: Boolean

    var isFingerprintOfferDialogShown: Boolean

    var fingerprintReauthenticationTimeInMillis: Long

    var fingerprintDisabledExpirationTimeInMillis: Long

    var isWifiUpdateOnly: Boolean

    var isSoundEnabled: Boolean

    var isAppConfigureButtonClosed : Boolean

    /**
     * The setter for Boolean and String values is overloaded by value type, while Int and
     * string-set values have their own named setters.
     */
    fun setCustomValue(key: String, value: Boolean)

    fun setCustomInt(key: String, value: Int)

    fun getCustomInt(key: String): Int

    fun setCustomValue(key: String, value: String)

    fun getCustomString(key: String): String

    /**
     * Only the Boolean getter takes a caller-supplied default; getCustomInt, getCustomString and
     * getCustomStringSet take none, so the value for a missing key is left to the implementation.
     */
    fun getCustomBool(key: String, defaultValue: Boolean): Boolean

    /**
     * Takes any number of strings and emits String values, one per reported change.
     */
    fun observeChanges(vararg types: String): Observable<String>

    fun removeValue(key: String)

    fun setCustomStringSet(key: String, value: Set<String>)

    fun getCustomStringSet(key: String): Set<String>

    var login: String

    var notificationPermissionDialogShown: Boolean

    /**
     * A Single yields one result or an error, while checkForUpdates returns an Observable that may
     * emit several strings.
     */
    fun getAboutInfo(): Single<AboutInfo>

    fun checkForUpdates(): Observable<String>

    fun getOpenCategoryFeatureSupported(): Boolean

    /**
     * This property and hasCredentialsForFingerprint are read-only here, unlike the other
     * properties.
     */
    val favoritesEnabled : Boolean

    val hasCredentialsForFingerprint: Boolean

    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
