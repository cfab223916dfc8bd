/*
 * Builds, each time it is called, the step that logs in to the casino with the UMS auth token in
 * the credentials. It fails at once when there is no connection. Otherwise it stores the
 * authentication service on the user service, runs the token login, and on success writes the user
 * name, the currency and the login time back into the same credentials object.
 */
package com.bralevo.middle.userservice

import com.bralevo.casino.client.authentication.proxy.api.IAuthenticationService
import com.bralevo.middle.ums.UmsNoConnectionException
import com.bralevo.unified.commons.model.LoginCredentials
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable

/**
 * Logs in to the casino with the temporary token in the credentials and keeps what the casino
 * says of the player: the user name, the currency and the login time (UTC, as
 * UmsService.getServerTimeLoginOffset reads it).
 */
internal class LoginToCasinoWithTokenCallable(
    private val userService: UserServiceImpl,
    private val credentials: LoginCredentials
) : Callable<CompletableSource> {

    /**
     * The connection check and the service lookup run here, at each call, and not when the object
     * is built.
     */
    override fun call(): CompletableSource {
        val networkManager = userService.network.networkManager
        if (!networkManager.hasConnection()) {
            return Completable.error(UmsNoConnectionException())
        }
        val authenticationService = networkManager.getServiceImplementation(IAuthenticationService::class.java)
        // Stored before the login is sent, so it stays set even when the login then fails.
        userService.authService = authenticationService
        return userService.loginToCasinoWithToken(networkManager, authenticationService, credentials.loginName, credentials.umsAuthToken)
            .flatMapCompletable { response ->
                Completable.fromAction {
                    // Falls back to the typed login name when the casino gives no user name; a
                    // missing currency becomes an empty string.
                    credentials.userName = response.userName ?: credentials.loginName
                    credentials.currencyId = response.currency.orEmpty()
                    // The time is taken when the response succeeds, not when the request was sent,
                    // and is formatted in UTC.
                    credentials.loginTime = SimpleDateFormat(LOGIN_TIME_FORMAT, Locale.US)
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
                }
            }
    }

    companion object {
        private const val LOGIN_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }
}
