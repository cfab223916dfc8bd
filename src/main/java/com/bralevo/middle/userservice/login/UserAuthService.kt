package com.bralevo.middle.userservice.login

import com.bralevo.middle.userservice.pas.messages.GeocomplyResponseMessage
import com.bralevo.unified.commons.model.LoginCredentials
import io.reactivex.Completable
import io.reactivex.Single

/**
 * A login server that gives the session its tokens: log in, the temporary tokens of each system,
 * password and terms handling, log out.
 */
interface UserAuthService {

    /**
     * Identifies one login attempt; Pas makes a new one for each login and sends it along.
     */
    val flowId: String

    val popToken: Single<String>
    val sessionTokenCasinoAuth: Single<String>
    val liveToken: Single<String>
    val sessionTokenLive2: Single<String>
    val htmlTempToken: Single<String>
    val cashierTempToken: Single<String>
    val webChatTempToken: Single<String>

    /**
     * Logs in by password, by a temporary token or by an external token, whichever is given.
     */
    fun login(userName: String, password: String, tempToken: String, externalToken: String, blackBox: String?): Completable

    /**
     * Fills the credentials with the tokens the gateway logins take.
     */
    fun getAuthTokens(credentials: LoginCredentials): Completable

    /**
     * When true, the session travels as WebView cookies instead of a token.
     */
    fun setLoginWithCookies(loginWithCookies: Boolean)

    fun acceptTermsAndConditions(): Completable

    fun forgotPassword(userName: String, dateOfBirth: String, email: String): Completable

    fun changePassword(userName: String, oldPassword: String, newPassword: String): Completable

    /**
     * Returns the server's answer directly, so it blocks the calling thread.
     */
    fun sendValidateLocation(longitude: Double?, latitude: Double?, error: Int?, transactionId: String?, geopacket: String?): GeocomplyResponseMessage

    fun logout(): Completable
}
