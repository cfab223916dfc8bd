/*
 * Defines the string keys shared by code that sends and handles htcmd commands. Action names are
 * matched against Htcmd.action when HtcmdCommandManager picks handlers, and path names correspond
 * to Htcmd.path. Parameter names are looked up through Htcmd.get, including the action key that
 * Htcmd.toDeepLink reads and the message key that holds a JSON fallback.
 */
package com.bralevo.unified.commons.webkit

object HtcmdConstants {
  // ACTIONS
  const val ACTION_ACCOUNT_CREATED: String = "accountCreated"
  /**
   * Actions act as HashMap keys in HtcmdCommandManager, so matching is exact and case-sensitive; a
   * command spelled any other way reaches no handler.
   */
  const val ACTION_AUTHENTICATION: String = "authentication"
  const val ACTION_CHANGE_TITLE: String = "changeTitle"
  const val ACTION_CLOSE: String = "close"
  const val ACTION_CLOSE_SCENE: String = "closescene"
  const val ACTION_COMMAND: String = "command"
  const val ACTION_DEEPLINK: String = "deeplink"
  /**
   * ACTION_DEPOSIT carries madeDeposit, which is a separate key from openDeposit further down.
   */
  const val ACTION_DEPOSIT: String = "madeDeposit"
  const val ACTION_DISABLE_UI: String = "disableUI"
  const val ACTION_ENABLE_UI: String = "enableUI"
  const val ACTION_FIRST_DEPOSIT: String = "madeFirstDeposit"
  const val ACTION_GO_TO_CASHIER: String = "goToCashier"
  const val ACTION_GO_TO_EXTERNAL_PAGE: String = "goToExternalPage"
  const val ACTION_GO_TO_HOME: String = "goToHomePage"
  const val ACTION_GO_TO_LOBBY: String = "goToLobby"
  const val ACTION_LAUNCH_APP: String = "launchApp"
  const val ACTION_LEADERBOARD: String = "leaderboards"
  const val ACTION_LIVE_OPEN_URL: String = "liveOpenUrl"
  const val ACTION_LOADED: String = "loaded"
  const val ACTION_LOGIN: String = "login"
  const val ACTION_LOGIN_SUCCESS: String = "loginsuccess"
  const val ACTION_LOGIN_BY_TOKEN: String = "loginsuccess"
  const val ACTION_LOGOUT: String = "logout"
  const val ACTION_OPEN_CUSTOM_TAB: String = "openCustomTab"
  const val ACTION_OPEN_DEPOSIT: String = "openDeposit"
  /**
   * openURL and OpenUrlInBrowser differ in both case and wording, so commands must use these exact
   * spellings.
   */
  const val ACTION_OPEN_URL: String = "openURL"
  const val ACTION_OPEN_URL_IN_BROWSER: String = "OpenUrlInBrowser"
  const val ACTION_OPEN_WEB_PAGE: String = "openWebPage"
  const val ACTION_PAGE_LOADED: String = "pageloaded"
  const val ACTION_PLAY_FOR_REAL: String = "playForReal"
  /**
   * This constant has no declared type, but the compiler still infers it as String.
   */
  const val ACTION_PORTAL_EVENT = "portalEvent"
  const val ACTION_REGISTRATION_COMPLETED: String = "registrationCompleted"
  const val ACTION_REGISTRATION_SUCCESS: String = "registersuccess"
  const val ACTION_SWITCH_TO_GAME: String = "switchtogame"
  const val ACTION_TRANSACTION: String = "transaction"
  const val ACTION_WEB_PAGE: String = "webpage"
  const val ACTION_WITHDRAWAL: String = "withdrawal"
  //PATH
  const val PATH_RESET = "reset"
  /**
   * Path values describe Htcmd.path; HtcmdCommandManager routes by action alone and never reads
   * the path.
   */
  const val PATH_PROCESS_BIOMETRIC_AUTHENTICATION = "processBiometricAuthentication"
  const val PATH_ENABLE_BIOMETRICS = "enableBiometrics"
  const val PATH_BIOMETRICS_ENABLED = "biometricsEnabled"
  // PARAMETERS
  const val PARAM_ACTION: String = "action"
  /**
   * Parameter keys name entries in Htcmd.params and, when an entry is missing, fields of the JSON
   * object under the message key.
   */
  const val PARAM_BACK_URL: String = "backUrl"
  const val PARAM_BLANK: String = "blank"
  const val PARAM_CODE: String = "code"
  const val PARAM_CLOSE: String = "close"
  const val PARAM_EVENT: String = "event"
  const val PARAM_EXTERNAL: String = "external"
  const val PARAM_EXTERNAL_TOKEN: String = "ExternalToken2"
  const val PARAM_KEY: String = "key"
  /**
   * Htcmd.get parses this value as a JSON object on each lookup of an absent key, so non-string
   * fields come back as their text form.
   */
  const val PARAM_MESSAGE: String = "message"
  const val PARAM_NEW_WINDOW: String = "newwindow"
  const val PARAM_OPEN_GAME: String = "openGame"
  const val PARAM_PAGE_URL: String = "pageUrl"
  const val PARAM_PASSWORD: String = "password"
  const val PARAM_PATH: String = "path"
  const val PARAM_PIN: String = "pin"
  const val PARAM_PROMOCODE: String = "promoCode"
  const val PARAM_REAL_MODE: String = "realMode"
  const val PARAM_REDIRECT_URL: String = "redirect_url"
  const val PARAM_SESSION_TOKEN: String = "sessionToken"
  const val PARAM_SKIP_LOGIN: String = "skipLogin"
  const val PARAM_STAY_ON_PAGE: String = "stayOnPage"
  const val PARAM_SUCCESS: String = "success"
  const val PARAM_TARGET: String = "target"
  const val PARAM_TEMPTOKEN: String = "temptoken"
  const val PARAM_TITLE: String = "title"
  const val PARAM_URL: String = "url"
  const val PARAM_USERNAME: String = "username"
  const val PARAM_TOKEN: String = "token"
  const val PARAM_ALLOWED_METHOD = "allowedMethods"
  /**
   * Touch and Fingerprint are named as values for the allowedMethods parameter and are
   * case-sensitive like every other key here.
   */
  const val PARAM_ALLOWED_METHOD_TOUCH = "Touch"
  const val PARAM_ALLOWED_METHOD_FINGERPRINT = "Fingerprint"
  //OTHER
  const val CUSTOM_HTCMD_DATA = "CUSTOM_HTCMD_DATA"
  /**
   * These keys stand outside the action, path and parameter groups; neither Htcmd nor
   * HtcmdCommandManager reads them.
   */
  const val USER_ID = "userId"
  const val CUSTOMER_ID = "customerID"
}
