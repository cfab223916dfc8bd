package com.bralevo.middle.userservice

import com.bralevo.unified.commons.model.LoginCredentials

/**
 * One step of a login: its state, the text that goes with it (an error message, the terms and
 * conditions URL) and, once logged in, the broken games and the credentials used.
 */
data class LoginEvent(
    val loginState: LoginState,
    val data: String = "",
    val brokenGames: BrokenGamesInfo = NoBrokenGames,
    val loginCredentials: LoginCredentials? = null
) {
    /**
     * For a successful login: no text, with the broken games and the credentials used.
     */
    constructor(loginState: LoginState, brokenGames: BrokenGamesInfo, loginCredentials: LoginCredentials) :
            this(loginState, "", brokenGames, loginCredentials)
}
