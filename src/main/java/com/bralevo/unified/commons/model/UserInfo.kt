package com.bralevo.unified.commons.model

/**
 * The session's user: login state, credentials and balances.
 */
class UserInfo {

    val loginCredentials = LoginCredentials()
    val balanceInfo = BalanceInfo()

    var isLoggedIn = false
        private set

    var userId: String? = null
    var kriseBalance = 0L
    var tcVersionReference: String? = null
    var advertiser: String? = null

    fun setLoggedIn() {
        isLoggedIn = true
    }

    /** Logs the user out: credentials are cleared as LoginCredentials.reset says. */
    fun setLoggedOut() {
        isLoggedIn = false
        loginCredentials.reset()
    }
}
