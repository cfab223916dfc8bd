/*
 * Enumerates the URL and configuration keys the lobby can look up, pairing each constant with a
 * lowercase string identifier exposed through id().
 */
package com.bralevo.unified.commons

/**
 * id is private, so the string is reachable only through id(); several constant names differ from
 * their ids, e.g. FORGOT maps to "forgotpassword", so lookups must use id() rather than name().
 */
enum class UrlType(private val id: String) {

    DEPOSIT("deposit"),
    REGISTRATION("registration"),
    TRANSACTIONS("transactions"),
    GAME_HISTORY("gamehistory"),
    HISTORY("history"),
    WITHDRAW("withdraw"),
    GAME_ORDER("gameorder"),
    PROMOTIONS("promotions"),
    FORGOT("forgotpassword"),
    FAQ("faq"),
    REGULATIONS("regulations"),
    RESPONSIBLE_GAMING("responsiblegaming"),
    /**
     * The update keys carry an _android suffix, e.g. FORCE_UPDATE.id() returns
     * "forceupdate_android".
     */
    UPDATE("update_android"),
    FORCE_UPDATE("forceupdate_android"),
    APP_STORE("appstore"),
    TIMEOUT("timeout"),
    SELF_EXCLUSION("selfexclusion"),
    REALITY_CHECK("realitycheck"),
    BONUS("bonus"),
    INBOX("inbox"),
    ACCOUNT("account"),
    HTML5("html5"),
    LIVE("live"),
    SGA("sga"),
    CASHIER("cashier"),
    VERSION("version"),
    LOGIN("login"),
    MY_ACCOUNT("myaccount"),
    PENDING_WITHDRAW("pendingwithdraw"),
    MY_BALANCE("mybalance"),
    FACEBOOK_NAME_SCRIPT("facebook_name_script"),
    /**
     * These two keys name version-code settings rather than pages.
     */
    GOOGLE_PLAY_FORCE_UPDATE_VERSION_CODE("google_play_force_update_version_code"),
    GOOGLE_PLAY_OPTIONAL_UPDATE_VERSION_CODE("google_play_optional_update_version_code"),
    MAINTENANCE("maintenance"),
    IMS_URL_JSON("ims_url_json"),
    BET365_COUNTRIES("bet365_countries"),
    SEC_DOMAIN_COUNTRIES("sec_domain_countries"),
    GLOBAL_DOMAIN_COUNTRIES("global_domain_countries"),
    BET365_DOMAIN("bet365domain"),
    GLOBAL_DOMAIN("globaldomain"),
    SEC_DOMAIN("secdomain"),
    HELP("help"),
    CONTACT_US("contact_us"),
    PRIVACY_POLICY("privacy_policy"),
    COOKIES_POLICY("cookies_policy"),
    FUND_TRANSFER("fund_transfer"),
    TERMS_AND_CONDITIONS("terms_and_conditions"),
    MORE_APPS_PLAY("more_apps_play"),
    IMAGE_LIBRARY("imagelibrary"),
    LOBBY_ASSETS_LIBRARY("lobby_assets_library"),
    GAMES_ASSETS_LIBRARY("games_assets_library"),
    CLEAR_CACHE_DATE("clear_cache_date"),
    NEW_CHAT_BASE("new_chat_base"),
    LOGOUT("logout"),
    SUPPORT("support"),
    ABOUT_US("about_us"),
    PROMOTION_SEGMENTATION_IDS("promotion_segmentation_ids"),
    DK_REGULATION_DGA("dk_regulation_dga"),
    LGAL_INFO("legal_info"),
    EXTERNAL_CHAT("external_chat"),
    KRISE("krise"),
    ACCOUNT_STATUS_OVERVIEW("account_status_overview");

    /**
     * Returns the key exactly as declared, e.g. GAME_HISTORY.id() is "gamehistory" while name()
     * gives "GAME_HISTORY".
     */
    fun id() = id

}
