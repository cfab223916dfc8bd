package com.bralevo.middle.model.user

/**
 * The player's previous login, as UMS reports it.
 */
class LastLoginInfo(val userName: String, val lastLoginDate: String?)
