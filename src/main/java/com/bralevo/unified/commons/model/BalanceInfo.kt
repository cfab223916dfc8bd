package com.bralevo.unified.commons.model

/**
 * The user's balances: each configured balance type formatted, and the game and table balances
 * in cents, all in the currency currencyId.
 */
class BalanceInfo {
    var currencyId: String = ""
    /**
     * Kept in the order their types were first set; setting a type again replaces it in place.
     */
    val balances = LinkedHashMap<String, Balance>()
    var gameBalance = 0L
    var tableBalance = 0L

    fun setBalance(balanceType: String, balance: Balance) {
        balances[balanceType] = balance
    }
}
