/*
 * The PAS session token is stored by a successful login and read by the token, terms, password,
 * location and logout requests. The loginWithCookies flag decides whether the WebView's cookies go
 * with each request. Each operation runs its HTTP call synchronously on the thread that
 * subscribes. A non-zero errorCode in the answer becomes a RefusedException.
 */
package com.bralevo.middle.userservice.pas

import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.cookie.Cookies
import com.bralevo.middle.data.Repository
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.model.config.TokenInfo
import com.bralevo.middle.network.NetworkConfiguration
import com.bralevo.middle.userservice.CredentialPolicy
import com.bralevo.middle.userservice.external.GamStopUtil
import com.bralevo.middle.userservice.login.ChangePasswordException
import com.bralevo.middle.userservice.login.PasMessagesException
import com.bralevo.middle.userservice.login.TermsAndConditionsException
import com.bralevo.middle.userservice.login.UserAuthService
import com.bralevo.middle.userservice.pas.messages.GeocomplyResponseMessage
import com.bralevo.middle.userservice.pas.messages.PassResponseMessage
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.model.LoginCredentials
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The password authentication server (PAS) at the environment's pass_address: it logs the player
 * in and hands out the temporary tokens of each system. Each request is a JSON POST answered with a
 * PassResponseMessage; the PAS session travels as the sessionToken of the request or, when logging
 * in with cookies, as the WebView's cookies.
 */
class Pas(
    private val cookies: Cookies,
    private val networkConfiguration: NetworkConfiguration,
    private val multiDomain: MultiDomain,
    private val repository: Repository,
    private val credentialPolicy: CredentialPolicy,
    private val analytics: Analytics
) : UserAuthService {

    private val gson = Gson()
    /**
     * Null until a login is accepted, and set back to null by logout. While it is null, the
     * "sessionToken" field is left out of the request body.
     */
    private var sessionToken: String? = null
    private var loginWithCookies = false

    /**
     * A new UUID is made at each login and sent with it.
     */
    override var flowId: String = UUID.randomUUID().toString()
        private set

    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT, TimeUnit.SECONDS)
        .cookieJar(object : CookieJar {
            // Every cookie the PAS sets is saved, whether or not cookie login is on.
            override fun saveFromResponse(url: HttpUrl, cookieList: List<Cookie>) =
                cookieList.forEach { cookies.addCookie(url.toString(), it.name(), it.value()) }

            // Stored cookies are attached only in cookie mode; otherwise a request carries none.
            override fun loadForRequest(url: HttpUrl): List<Cookie> =
                if (loginWithCookies) mutableListOf<Cookie>().also { cookies.appendUrlCookiesToList(url, it) } else emptyList()
        })
        .build()

    /**
     * Each getter builds a new Single, so each subscription sends its own getTemporaryToken
     * request with the session token current at that moment.
     */
    override val popToken: Single<String>
        get() = temporaryToken(TokenInfo.POP_TOKEN)
    override val sessionTokenCasinoAuth: Single<String>
        get() = temporaryToken(TokenInfo.CASINO_GAMEPLAY_TOKEN)
    override val liveToken: Single<String>
        get() = temporaryToken(TokenInfo.LIVE_GAMEPLAY_TOKEN)
    override val sessionTokenLive2: Single<String>
        get() = temporaryToken(TokenInfo.LIVE_2_GAMEPLAY_TOKEN)
    override val htmlTempToken: Single<String>
        get() = temporaryToken(TokenInfo.HTML5_GAMEPLAY_TOKEN)
    override val cashierTempToken: Single<String>
        get() = temporaryToken(TokenInfo.CASINO_CASHIER_TOKEN)
    override val webChatTempToken: Single<String>
        get() = temporaryToken(TokenInfo.WEB_CHAT_TOKEN)

    override fun login(userName: String, password: String, tempToken: String, externalToken: String, blackBox: String?): Completable =
        Completable.fromAction {
            // A new flow id is made and cookie mode is turned off before sending, so a password or
            // token login never sends WebView cookies.
            flowId = UUID.randomUUID().toString()
            loginWithCookies = false
            val response = post(
                "login", mapOf(
                    "casinoName" to networkConfiguration.casinoName,
                    "userName" to credentialPolicy.convertUsername(userName, repository.licenseeEnvironmentConfig),
                    "password" to password,
                    "tempToken" to tempToken,
                    "externalToken" to externalToken,
                    "deviceBlackBox" to blackBox,
                    "clientPlatform" to networkConfiguration.clientPlatform,
                    "clientType" to networkConfiguration.clientType,
                    "language" to networkConfiguration.language,
                    "flowId" to flowId
                )
            )
            // This check runs on the response before its error code is looked at.
            GamStopUtil.ensureNotSelfExcluded(response, repository.licenseeSettings.gamstopTemplates)
            if (response.errorCode != 0) throw RefusedException(response.errorMessage)
            // Stored before the actions are checked, so a login that then throws for terms or a
            // password change keeps the token. acceptTermsAndConditions and changePassword need
            // that token.
            sessionToken = response.sessionToken
            analytics.sendEvent(Events.just("pas_login"))
            checkActions(response)
        }

    /**
     * Messages come before terms and conditions and a password change, each ending the login here;
     * the one of those asked for follows the messages.
     */
    private fun checkActions(response: PassResponseMessage) {
        // With no actions the login simply completes.
        val actions = response.actions ?: return
        // Terms and conditions win over a password change when the server asks for both.
        val next = actions.termsAndConditions?.let { TermsAndConditionsException(it.url, it.versionReference) }
            ?: actions.changePassword?.let { ChangePasswordException(it.message) }
        // For example, messages together with terms throw PasMessagesException, whose next is the
        // TermsAndConditionsException.
        actions.messages?.takeIf { it.isNotEmpty() }?.let { throw PasMessagesException(it.toList(), next) }
        next?.let { throw it }
    }

    /**
     * Fetches one casino gameplay token and gives it to both umsAuthToken and casinoAuthToken;
     * passToken gets the PAS session token, or an empty string when there is none.
     */
    override fun getAuthTokens(credentials: LoginCredentials): Completable =
        temporaryToken(TokenInfo.CASINO_GAMEPLAY_TOKEN).flatMapCompletable { token ->
            Completable.fromAction {
                credentials.passToken = sessionToken.orEmpty()
                credentials.umsAuthToken = token
                credentials.casinoAuthToken = token
            }
        }

    override fun setLoginWithCookies(loginWithCookies: Boolean) {
        this.loginWithCookies = loginWithCookies
    }

    override fun acceptTermsAndConditions(): Completable = Completable.fromAction {
        // Uses the session token kept from the login that asked for the terms.
        val response = post("acceptTermsAndConditions", mapOf("sessionToken" to sessionToken))
        if (response.errorCode != 0) throw RefusedException(response.errorMessage)
    }

    override fun forgotPassword(userName: String, dateOfBirth: String, email: String): Completable = Completable.fromAction {
        val response = post(
            "forgotPassword", mapOf(
                "casinoName" to networkConfiguration.casinoName,
                "userName" to credentialPolicy.convertUsername(userName, repository.licenseeEnvironmentConfig),
                "dateOfBirth" to dateOfBirth,
                "email" to email
            )
        )
        if (response.errorCode != 0) throw RefusedException(response.errorMessage)
    }

    /**
     * The session token may come from a login that ended with ChangePasswordException.
     */
    override fun changePassword(userName: String, oldPassword: String, newPassword: String): Completable = Completable.fromAction {
        val response = post(
            "changePassword", mapOf(
                "sessionToken" to sessionToken,
                "userName" to credentialPolicy.convertUsername(userName, repository.licenseeEnvironmentConfig),
                "oldPassword" to oldPassword,
                "newPassword" to newPassword
            )
        )
        if (response.errorCode != 0) throw RefusedException(response.errorMessage)
    }

    /**
     * Unlike the other requests, this runs at once on the caller's thread and returns the parsed
     * answer without checking any error code. Null arguments are left out of the body.
     */
    override fun sendValidateLocation(
        longitude: Double?, latitude: Double?, error: Int?, transactionId: String?, geopacket: String?
    ): GeocomplyResponseMessage = gson.fromJson(
        call(
            "validateLocation", mapOf(
                "sessionToken" to sessionToken, "longitude" to longitude, "latitude" to latitude,
                "error" to error, "transactionId" to transactionId, "geopacket" to geopacket
            )
        ), GeocomplyResponseMessage::class.java
    )

    override fun logout(): Completable = Completable.fromAction {
        val token = sessionToken
        // With no token and no cookie session there is nothing to close, so it completes without a
        // request.
        if (token == null && !loginWithCookies) return@fromAction
        // Cleared before the request, so the client drops its token even when the logout request
        // fails.
        sessionToken = null
        try {
            post("logout", mapOf("sessionToken" to token))
        } finally {
            // Cookie mode is turned off even when the request throws; onErrorComplete then makes
            // logout always complete.
            loginWithCookies = false
        }
    }.onErrorComplete()

    private fun temporaryToken(@TokenInfo.TokenType tokenType: String): Single<String> = Single.fromCallable {
        // When no token info exists, systemId and serviceType are null and are left out of the
        // body.
        val tokenInfo = networkConfiguration.getTokenInfo(tokenType)
        val response = post(
            "getTemporaryToken", mapOf(
                "sessionToken" to sessionToken,
                "systemName" to tokenType,
                "systemId" to tokenInfo?.systemId,
                "serviceType" to tokenInfo?.serviceType
            )
        )
        if (response.errorCode != 0) throw RefusedException(response.errorMessage)
        // An accepted answer whose token map lacks the asked type still fails, with the message
        // "No " followed by that type and " token".
        response.tokens?.get(tokenType) ?: throw RefusedException("No $tokenType token")
    }

    private fun post(path: String, body: Map<String, Any?>): PassResponseMessage =
        gson.fromJson(call(path, body), PassResponseMessage::class.java)

    private fun call(path: String, body: Map<String, Any?>): String {
        // Trailing slashes are trimmed, so exactly one slash joins the path: an address ending
        // "/api/" with path "login" ends in "/api/login".
        val url = multiDomain.processUrl(repository.licenseeEnvironmentConfig.passAddress).trimEnd('/') + "/" + path
        val request = Request.Builder().url(url)
            .post(RequestBody.create(JSON, gson.toJson(body.filterValues { it != null })))
            .build()
        // Blocks until the answer arrives; use closes the response, and a missing body becomes an
        // IOException.
        httpClient.newCall(request).execute().use { response ->
            return response.body()?.string() ?: throw IOException("Empty PAS response")
        }
    }

    /**
     * A refusal by the server: its message is what the player sees.
     */
    private class RefusedException(message: String?) : Exception(message)

    companion object {
        /**
         * In seconds, used for both the connect timeout and the read timeout.
         */
        private const val TIMEOUT = 10L
        private val JSON = MediaType.parse("application/json; charset=utf-8")
    }
}
