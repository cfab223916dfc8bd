package com.bralevo.unified.commons.model

/**
 * What the screens show of the user: logged in or not, deposited or not, name, id and balances.
 */
data class UserState(
    val isLoggedIn: Boolean,
    val withDeposit: Boolean,
    val userName: String?,
    val userId: String?,
    val totalBalance: String?,
    val splitBalances: List<Balance>
)
