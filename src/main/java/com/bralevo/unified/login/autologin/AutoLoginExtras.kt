package com.bralevo.unified.login.autologin

/**
 * Keys of the auto-login arguments and of its extras bundle.
 */
object AutoLoginExtras {
    /**
     * Each key must be the same where the arguments are put and where they are read; renaming one
     * side loses the value.
     */
    const val USERNAME = "username"
    const val PASSWORD = "password"
    const val TEMPTOKEN = "temptoken"
    const val EXTERNAL_TOKEN = "externalToken"
    const val GAME_INFO = "gameInfo"
    const val OPEN_CASHIER = "openCashier"
    const val REDIRECT_URL = "redirectUrl"
    const val TRACK_REGISTRATION = "trackRegistration"
    const val CUSTOM_TOKENS = "customTokens"
}
