/*
 * Holds the licensee's configuration as a Gson-mapped object: each constructor property is read
 * from the JSON key in its @SerializedName, and absent keys keep the Kotlin default shown. Most
 * values are plain flags or nested config objects that callers read directly. A few getters derive
 * values from the raw fields: expanded balances are flattened into one cached map, blank or null
 * strings fall back to constants, and a missing default currency fails fast. Language helpers
 * match device locales against language.supportedLanguages ignoring case. They return the config's
 * own spelling, falling back to configured defaults when nothing matches.
 */
package com.bralevo.unified.commons.model

import android.content.Context
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.bralevo.middle.features.mygamesscreentype.MyGamesScreenType
import com.bralevo.middle.features.rtp.RtpType
import com.bralevo.utils.LanguageUtils
import java.util.Locale

/**
 * Represents settings of the licensee.
 */
class LicenseeSettings constructor(
    @SerializedName("gameLockScreen") val gameLockScreen: GameLockScreen? = null,
    @SerializedName("show_login_on_start") val showLoginOnStart: Boolean = false,
    @SerializedName("external_cashier") val isExternalCashier: Boolean = false,
    @SerializedName("licensee_name") val licenseeName: String = "",
    @SerializedName("show_geocomply_bluetooth_disabled") val showGeocomplyBluetoothDisabled: Boolean = false,
    @SerializedName("geocomply_timeout") val geocomplyTimeout: Long = Long.MAX_VALUE,
    @SerializedName("brand_name") val brandName: String? = null,
    @SerializedName("show_user_name_in_game") val showUserName: Boolean = false,
    @SerializedName("splash_video_url") val splashVideoUrl: String? = null,
    @SerializedName("skip_terms_and_conditions_dialog") val isSkipTermsAndConditionsDialog: Boolean = false,
    @SerializedName("expanded_balances") val balancesConfig: List<Map<String, String>>? = null,
    @SerializedName("enable_multiple_games") val isEnableMultipleGames: Boolean = false,
    @SerializedName("nickname_support") val isNicknameSupport: Boolean = false,
    @SerializedName("check_url_enabled") val isCheckUrlEnabled: Boolean = true,
    @SerializedName("show_loading_on_external_web_pages") val isShowLoadingOnExternalWebPages: Boolean = false,
    @SerializedName("skip_loading_on_external_web_pages_start") val isSkipLoadingOnExternalPageStart: Boolean = false,
    @SerializedName("gamstop_templates") val gamstopTemplates: List<String>? = null,
    @SerializedName("broken_games") val brokenGameConfig: BrokenGameConfig? = null,
    @SerializedName("default_currency") private val defaultCurrencyVal: String? = null,
    @SerializedName("game_menu_footer_enabled") val gameMenuFooterEnabled: Boolean = false,
    @SerializedName("autoplay_limits_enabled") val autoPlayDialogEnabled: Boolean = false,
    @SerializedName("time_and_loss_enabled") val timeAndLossEnabled: Boolean = false,
    @SerializedName("netloss_cooldown_enabled") val netLossCoolDownEnabled: Boolean = false,
    @SerializedName("biometricAuthAlertUserPropertyType") private val biometricAuthAlertUserPropertyTypeVal: String? = PLACEHOLDER_TYPE_USERNAME,
    @SerializedName("default_date_format") val defaultDateFormat: String = "",
    @SerializedName("balance_default_type") private val balanceDefaultTypeVal: String? = null,
    @SerializedName("user_verification_enabled") val isUserVerificationEnabled: Boolean = true,
    @SerializedName("krise_enabled") val isKriseEnabled: Boolean = false,
    @SerializedName("system_search_enabled") val isSystemSearchEnabled: Boolean = false,
    @SerializedName("quick_game_switching_enabled") val isQuickGameSwitchingEnabled: Boolean = false,
    @SerializedName("web_login_enabled") val isWebLoginEnabled: Boolean = false,
    @SerializedName("popup_login_enabled") val isPopupLoginEnabled: Boolean = false,
    @SerializedName("popup_change_password_enabled") val isPopupChangePasswordEnabled: Boolean = false,
    @SerializedName("web_forgot_password_enabled") val isWebForgotPasswordEnabled: Boolean = false,
    @SerializedName("in_game_lobby_enabled") val isInGameLobbyEnabled: Boolean = false,
    @SerializedName("extended_balance_enabled") val isExtendedBalanceEnabled: Boolean = false,
    @SerializedName("automatic_game_management_enabled") val isAutomaticGameManagementEnabled: Boolean = false,
    @SerializedName("html_game_page_timeout_disabled") val isHtmlGamePageTimeoutDisabled: Boolean = false,
    @SerializedName("copy_games_from_previous_builds") val isCopyGamesFromPreviousBuilds: Boolean = false,
    @SerializedName("native_cashier_submenu_enabled") val isNativeCashierSubmenuEnabled: Boolean = false,
    @SerializedName("open_cashier_after_sign_up") val isOpenCashierAfterSignUp: Boolean = false,
    @SerializedName("login_via_facebook_enabled") val isLoginViaFbEnabled: Boolean = false,
    @SerializedName("webview_file_chooser_enabled") val isWebviewFileChooserEnabled: Boolean = false,
    @SerializedName("sticky_login_panel") val isStickyLoginPanel: Boolean = false,
    @SerializedName("config_game_details_enabled") val isConfigGameDetailsEnabled: Boolean = false,
    @SerializedName("suspended_bonus_messages_on_web_view_enabled") val isSuspendBonusMessagesOnWebView: Boolean = false,
    @SerializedName("offline_mode_enabled") val isOfflineModeEnabled: Boolean = true,
    @SerializedName("auto_login_enabled") val isAutoLoginEnabled: Boolean = true,
    @SerializedName("translate_game_titles") val isTranslateGameTitles: Boolean = true,
    @SerializedName("maintenance_page_enabled") val isMaintenancePageEnabled: Boolean = false,
    @SerializedName("js_interface_enabled") val isJsInterfaceEnabled: Boolean = false,
    @SerializedName("popup_messages_enabled") val isPopupMessagesEnabled: Boolean = false,
    @SerializedName("suggested_games_enabled") val isSuggestedGamesEnabled: Boolean = false,
    @SerializedName("external_config_enabled") val isExternalConfigEnabled: Boolean = false,
    @SerializedName("games_auto_rearranging_disabled") val isGamesAutoRearrangingDisabled: Boolean = false,
    @SerializedName("ignore_ssl_errors") val isIgnoreSslErrors: Boolean = false,
    @SerializedName("age_verification_enabled") var isAgeVerificationEnabled: Boolean = false,
    @SerializedName("after_login_popup_enabled") val isAfterLoginPopupEnabled: Boolean = false,
    @SerializedName("open_the_box_back_url") val openTheBoxBackUrl: String? = null,
    @SerializedName("share_enabled") val isShareEnabled: Boolean = false,
    @SerializedName("show_free_spins_on_game_launch") val isShowFreeSpinsOnGameLaunch: Boolean = false,
    @SerializedName("leave_downloaded_games") val isLeaveDownloadedGames: Boolean = false,
    @SerializedName("external_games_image_library_enabled") val isExternalImageLibraryEnabled: Boolean = false,
    @SerializedName("favorites_enabled") val isFavoritesEnabled: Boolean = false,
    @SerializedName("phone_verification_enabled") val isPhoneVerificationEnabled: Boolean = false,
    @SerializedName("prevent_screen_capture_android") val isPreventScreenCaptureEnabled: Boolean = false,
    @SerializedName("touch_id") val touchId: TouchId = TouchId(),
    @SerializedName("status_bar") val statusBar: StatusBar = StatusBar(),
    @SerializedName("last_login") val lastLogin: LastLogin = LastLogin(),
    @SerializedName("rate_us") val rateUs: RateUs = RateUs(),
    @SerializedName("iovation") val iovation: Iovation = Iovation(),
    @SerializedName("game_adviser") val gameAdviser: GameAdviser = GameAdviser(),
    @SerializedName("restore_username") val restoreUsername: RestoreUsername = RestoreUsername(),
    @SerializedName("demo_mode") val demoMode: DemoMode = DemoMode(),
    @SerializedName("language_config") val language: LanguageConfig = LanguageConfig(),
    @SerializedName("toasts_config") val toasts: ToastsConfig = ToastsConfig(),
    @SerializedName("status_bar_on_external_page_from_game") val statusBarOnExternalPageFromGame: StatusBarOnExternalPageFromGame = StatusBarOnExternalPageFromGame(),
    @SerializedName("leader_boards") val leaderBoards: LeaderBoardsConfig = LeaderBoardsConfig(),
    @SerializedName("server_time_zone") val serverTimeZone: ServerTimeZoneConfig = ServerTimeZoneConfig(),
    @SerializedName("chat") val chat: ChatConfig = ChatConfig(),
    @SerializedName("reality_check") val realityCheck: RealityCheckConfig = RealityCheckConfig(),
    @SerializedName("slovakian_after_login_popup") val slovakianAfterLoginPopup: SlovakianAfterLoginPopupConfig = SlovakianAfterLoginPopupConfig(),
    @SerializedName("location_check") val locationCheck: LocationCheckConfig = LocationCheckConfig(),
    @SerializedName("country_codes") val countryCodes: CountryCodesConfig = CountryCodesConfig(),
    @SerializedName("isPasswordToggleActive") val isPasswordToggleActive: Boolean = false,
    @SerializedName("is_rtp_enabled") val isRtpEnabled: RtpType? = null,
    @SerializedName("my_games_screen_type") val myGamesScreenType: MyGamesScreenType? = null,
    @SerializedName("waiting_message_types") val messageTypes: MessageTypes? = null,
    @SerializedName("dialog_subscription_types") val dialogSubscriptionTypes: List<String>? = null,
    @SerializedName("license_dialog") val licenseeDialog: LicenseeScopeDialog? = null
) {
    // Set to true only after a non-empty balancesConfig has been flattened. With a null or empty
    // config it stays false, so every read of balances builds and returns a new empty map.
    private var balancesInitialized: Boolean = false
    // Assigned on the first read of balances before it is returned, so it is never read
    // uninitialised.
    private lateinit var balancesMap: MutableMap<String, String>

    // Flattens the list of maps from "expanded_balances" into one map, in list order, so a later
    // entry overwrites an earlier one with the same key. For example,
    // [{"a":"x"},{"a":"y","b":"z"}] yields {a=y, b=z}. After the first non-empty build, the same
    // map instance is returned on every read.
    val balances: Map<String, String>
        get() {
            if (!balancesInitialized) {
                // Starts from an empty map so that a build which finds no config still returns an
                // empty map.
                balancesMap = mutableMapOf()
                val balancesConfig = balancesConfig
                if (balancesConfig != null && balancesConfig.isNotEmpty()) {
                    for (map in balancesConfig) {
                        for (key in map.keys) {
                            // A null value under a key becomes "", so the flattened map never
                            // holds null values.
                            balancesMap.put(key, map[key] ?: "")
                        }
                    }
                    // Caching happens only here, inside the non-empty branch. A config that is
                    // null or empty is re-checked on the next read.
                    balancesInitialized = true
                }
            }
            return balancesMap
        }

    /**
     * Returns the default balance type, if not specified -
     * casino_gaming_balance will be applied.
     */
    val defaultBalanceType: String
        get() = when {
            // Both null and "" fall back. A configured "" therefore yields casino_gaming_balance,
            // and any non-empty value is returned as is. The smart cast to String comes from the
            // isNullOrEmpty contract.
            !balanceDefaultTypeVal.isNullOrEmpty() -> balanceDefaultTypeVal
            else -> CASINO_GAMING_BALANCE
        }

    // The backing value can still be null when the JSON carries an explicit null, so null is
    // mapped to username again here. An empty string is not replaced.
    val biometricAuthAlertUserPropertyType: String
        get() = biometricAuthAlertUserPropertyTypeVal ?: PLACEHOLDER_TYPE_USERNAME

    /**
     * Return the default currency code.
     * Use this getter to force default currency to be configured.
     */
    val defaultCurrencyCode: String
        get() {
            // Throws IllegalStateException when "default_currency" is missing, null or blank, so
            // callers fail fast instead of working with no currency.
            check(!defaultCurrencyVal.isNullOrBlank()) { "default_currency is absent in LicenseeSettings" }
            // The check above smart-casts defaultCurrencyVal to a non-null String, so no !! is
            // needed.
            return this.defaultCurrencyVal
        }


    /**
     * Get language for current Locale. If it is not one of the languages supported by the licensee,
     * the licensee's default language is used instead.
     *
     * @param context - context
     * @return languageCode
     */
    fun getLanguageForLocale(context: Context): String? {
        // Reads the device's current configuration locale, not an app-level override.
        val resources = context.resources
        val configuration = resources.configuration

        // Chinese locales get their code from a separate LanguageUtils method. All other locales
        // use the generic locale-to-code mapping.
        var currentLanguageCode = when {
            LanguageUtils.isChineseLanguage(configuration.locale) -> LanguageUtils.getChineseLanguageCode(configuration.locale)
            else -> LanguageUtils.getLanguageCodeForLocale(configuration.locale)
        }

        // Fallback chain: the licensee's configured default language, then
        // LanguageUtils.getLanguageForLicensee(), then the device's own code.
        var preferredLanguage = language.defaultLanguage ?: LanguageUtils.getLanguageForLicensee()
        if (preferredLanguage == null) {
            preferredLanguage = currentLanguageCode
        }

        // supportedLanguages is matched ignoring case, so a mixed-case entry such as "zh-Hant"
        // also matches and is returned as the config writes it; otherwise the locale falls back
        // to preferredLanguage. The !! throws if LanguageUtils returns null for the device locale.
        currentLanguageCode = currentLanguageCode!!.let { code -> language.supportedLanguages.firstOrNull { code.equals(it, ignoreCase = true) } }
            ?: preferredLanguage
        // Example: with the device code "de" and supportedLanguages ["en","DE"], the result is
        // "DE". With supportedLanguages ["en"] and defaultLanguage "en", the result is "en".
        return currentLanguageCode
    }

    /**
     * Get the supported language that matches the locale (with country code), ignoring case.
     *
     * @param locale - locale
     * @return languageCode
     */
    fun getLanguageWithCountryCode(locale: Locale): String? {
        // Locale.toString joins language and country with an underscore, for example "en_US". A
        // supported entry therefore matches only if written the same way, such as "en_us". A
        // hyphenated "en-US" does not match.
        val languageCode = locale.toString()

        // Locales with no language or country, such as Locale.ROOT, give an empty string. They
        // skip the search and return null.
        if (!TextUtils.isEmpty(languageCode)) {
            // The loop variable shadows the language property, so inside the loop `language` means
            // one supported code string.
            for (language in language.supportedLanguages) {
                if (languageCode.equals(language, ignoreCase = true)) {
                    // Returns the entry as the config spells it, not the locale's spelling, so
                    // "EN_us" in config is returned as "EN_us".
                    return language
                }
            }
        }

        // Null means no supported language equals the full locale string. No language-only
        // fallback is tried here.
        return null
    }

    // True for every country code except "AU", compared ignoring case. For example, "au" gives
    // false, while "GB" and null give true.
    fun isWatermarkOnLoadingScreenEnabled(countryCode: String?): Boolean {
        return !AUSTRALIA_COUNTRY_CODE.equals(countryCode, ignoreCase = true)
    }

    companion object {
        /**
         * Used by defaultBalanceType when "balance_default_type" is missing or empty.
         */
        const val CASINO_GAMING_BALANCE = "casino_gaming_balance"

        /**
         * One of the placeholder types that biometricAuthAlertUserPropertyType can carry.
         */
        const val PLACEHOLDER_TYPE_EMAIL = "email"
        /**
         * Used both as the constructor default and as the getter fallback for
         * biometricAuthAlertUserPropertyType.
         */
        const val PLACEHOLDER_TYPE_USERNAME = "username"

        /**
         * Only isWatermarkOnLoadingScreenEnabled reads this value, and it compares it ignoring
         * case.
         */
        private const val AUSTRALIA_COUNTRY_CODE = "AU"
    }
}
