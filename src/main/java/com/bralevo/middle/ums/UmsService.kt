package com.bralevo.middle.ums

import android.text.TextUtils

import com.bralevo.casino.client.game.proxy.api.IGameService
import com.bralevo.casino.gateway.authentication.messages.AcceptDialogRequest
import com.bralevo.casino.gateway.game.messages.BonusDetailErrorResponse
import com.bralevo.casino.gateway.game.messages.BonusDetailResponse
import com.bralevo.casino.gateway.game.messages.ExtendedGameAdvisorResponse
import com.bralevo.casino.gateway.game.messages.WaitingMessagesErrorResponse
import com.bralevo.casino.gateway.game.messages.WaitingMessagesResponse
import com.bralevo.casino.gateway.game.messages.common.ConvertedServerTimeResponse
import com.bralevo.middle.data.Repository
import com.bralevo.middle.model.gameadvisor.GameAdvisorData
import com.bralevo.middle.model.user.LastLoginInfo
import com.bralevo.middle.network.Network
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.ums.message.GetPlayerInfoErrorResponse
import com.bralevo.middle.ums.message.GetPlayerInfoResponse
import com.bralevo.middle.ums.message.data.GetPlayerInfoData
import com.bralevo.middle.userservice.CredentialPolicy
import com.bralevo.middle.userservice.SessionToken
import com.bralevo.middle.userservice.pas.messages.Actions
import com.bralevo.ums.client.authentication.proxy.api.IAuthenticationService
import com.bralevo.ums.client.sso.proxy.api.ISSOService
import com.bralevo.ums.common.types.authentication.response.GetPlayerLoginInfoInfo
import com.bralevo.ums.common.types.authentication.response.RegisterPushApplicationInfo
import com.bralevo.ums.gateway.authentication.messages.UMSGW_ForgotUsernameErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_ForgotUsernameResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_GetPlayerLoginInfoErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_GetPlayerLoginInfoResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginAgeVerificationResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginPOSTAfterTermsResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginPOSTResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginWithExternalTokenPOSTResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginWithTempTokenPOSTResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LogoutErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LogoutResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_RegisterPushApplicationErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_RegisterPushApplicationResponse
import com.bralevo.ums.gateway.sso.messages.UMSGW_GetTemporaryAuthenticationTokenErrorResponse
import com.bralevo.ums.gateway.sso.messages.UMSGW_GetTemporaryAuthenticationTokenResponse
import com.bralevo.unified.commons.model.LoginCredentials
import com.bralevo.unified.commons.model.message.Message
import com.bralevo.unified.commons.model.message.WaitingMessageType
import com.bralevo.unified.commons.model.servertime.ServerTimeOffsetInfo
import com.bralevo.unified.network.NCNetworkManager
import com.bralevo.unified.utils.Logger

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.TimeZone

import kotlin.math.abs

class UmsService(
        private val network: Network,
        private val repository: Repository,

        private val settings: Settings
) {

    val lastLoginObservable = PublishSubject.create<LastLoginInfo>()

    val sessionTimerOffsetObservable = PublishSubject.create<Long>()

    val pasLoginMessagesObservable = PublishSubject.create<Actions.PlayerActionShowMessage>()

    private val credentialPolicy = CredentialPolicy()

    var serverTimeOffsetValue: ServerTimeOffsetInfo = ServerTimeOffsetInfo()

    fun logout(): Completable {
        return logoutSingle(network.networkManager).toCompletable()
    }

    fun loginWithPassword(credentials: LoginCredentials): Completable {
        // defer makes the login request start on each subscription, so it does not start when this
        // method is called. The values from credentials are read at that point.
        return Completable.defer {
            val sessionTokenSingle = loginWithPassword(network.networkManager, credentials.loginName, credentials.password)
            saveSessionTokenData(credentials, sessionTokenSingle)
        }
    }

    fun acceptTermsAndConditions(credentials: LoginCredentials, versionReference: String): Completable {
        return Completable.defer {
            val sessionTokenSingle = acceptTermsAndConditions(network.networkManager, versionReference)
            saveSessionTokenData(credentials, sessionTokenSingle)
        }
    }

    fun loginWithTempToken(credentials: LoginCredentials): Completable {
        return Completable.defer {
            val sessionTokenSingle = loginWithTempToken(network.networkManager, credentials.loginName, credentials.umsAuthToken)
            saveSessionTokenData(credentials, sessionTokenSingle)
        }
    }

    fun loginByExternalToken(credentials: LoginCredentials, externalToken: String): Completable {
        return Completable.defer {
            val sessionTokenSingle = loginByExternalToken(network.networkManager, credentials.loginName, externalToken)
            saveSessionTokenData(credentials, sessionTokenSingle)
        }
    }

    /**
     * This copies the token fields into the caller's credentials object in place. Any field that
     * is null is stored as an empty string, never as null.
     */
    private fun saveSessionTokenData(credentials: LoginCredentials, getSessionToken: Single<SessionToken>): Completable {
        return getSessionToken.flatMapCompletable {
            credentials.umsToken = it.token ?: ""
            credentials.live2LegacyToken = it.extendedInfo?.liveToken ?: ""
            credentials.accessKeyToken = it.extendedInfo?.accessKeyToken ?: ""

            Completable.complete()
        }
    }

    fun getAuthToken(credentials: LoginCredentials): Completable {
        return Completable.defer {
            getLoginTempToken(credentials)
                    .flatMapCompletable { tempToken ->
                        credentials.umsAuthToken = tempToken
                        // The temporary token is persisted together with the other credentials
                        // before completion. loginWithTempToken later reads
                        // credentials.umsAuthToken.
                        repository.saveCredentials(credentials)

                        CompletableSource {
                            it.onComplete()
                        }
                    }
        }
    }

    fun getNonIdToken(credentials: LoginCredentials): Single<String> {
        return Single.defer {
            getNonIdTempToken(credentials)
        }
    }

    /**
     * Fails with NullPointerException if the licensee config has no "Casino" token info.
     */
    private fun getLoginTempToken(credentials: LoginCredentials): Single<String> {
        val tokenInfo = repository.getLicenseeEnvironmentConfig()
                .getTokenInfo("Casino")!!

        return getTempToken(
                tokenInfo.systemId,
                tokenInfo.serviceType,
                credentials.umsToken,
                repository.getLicenseeEnvironmentConfig().casinoName,
                credentials.loginName,
                WITH_GAMES
        )
    }

    /**
     * This matches getLoginTempToken except that systemId is passed as null, so the token request
     * carries no system id.
     */
    private fun getNonIdTempToken(credentials: LoginCredentials): Single<String> {
        val tokenInfo = repository.getLicenseeEnvironmentConfig()
                .getTokenInfo("Casino")!!

        return getTempToken(
                null,
                tokenInfo.serviceType,
                credentials.umsToken,
                repository.getLicenseeEnvironmentConfig().casinoName,
                credentials.loginName,
                WITH_GAMES
        )
    }

    fun getCashierTempToken(): Single<String> {
        val tokenInfo = repository.getLicenseeEnvironmentConfig()
                .getTokenInfo(CASHIER_SYSTEM_TYPE)!!

        return getTempToken(
                tokenInfo.systemId,
                tokenInfo.serviceType,
                repository.userInfo.loginCredentials.umsToken,
                repository.getLicenseeEnvironmentConfig().casinoName,
                repository.userInfo.loginCredentials.loginName,
                WITH_GAMES
        )
    }

    /**
     * The system id comes from the network configuration's "Live" entry, but the service type is
     * fixed to GamePlay rather than taken from that entry.
     */
    fun getLive2Token(): Single<String> {
        val tokenInfo = network.networkConfiguration
                .getTokenInfo("Live")!!

        return getTempToken(
                tokenInfo.systemId,
                GAME_PLAY_SYSTEM_TYPE,
                repository.userInfo.loginCredentials.umsToken,
                repository.getLicenseeEnvironmentConfig().casinoName,
                repository.userInfo.loginCredentials.loginName,
                WITH_GAMES
        )
    }

    private fun getServerTime(): Single<ServerTimeOffsetInfo> {
        return Single.create { emitter ->
            val networkManager = network.networkManager

            if (!networkManager.hasConnection()) {
                if (!emitter.isDisposed) {
                    emitter.onError(UmsNoConnectionException())
                }
                return@create
            }

            networkManager.registerEventHandler({ responseMessage ->
                networkManager.clearMessageHandlers(ConvertedServerTimeResponse::class.java)
                try {
                    // The zone string is passed on only when the licensee enables the server time
                    // zone. Otherwise it is empty, and it is never null.
                    val timezone = if (repository.getLicenseeSettings().serverTimeZone.isEnabled) {
                        responseMessage.data.formattedString ?: ""
                    } else {
                        ""
                    }

                    // Offset of the local clock and time zone relative to the server
                    val now = System.currentTimeMillis()
                    // responseMessage.data.timestamp is in seconds, so it is scaled to
                    // milliseconds before subtracting. The result is positive when the local clock
                    // is ahead of the server.
                    val timeDiff = now - responseMessage.data.timestamp * 1000
                    val zoneOffset = TimeZone.getDefault().getOffset(now).toLong()

                    // Both sides are in milliseconds. TimeZone.getOffset(now) includes daylight
                    // saving at this instant, while offsetInSeconds comes from the server. For
                    // example, a local offset of 7200000 and a server offset of 3600 give a
                    // zoneDiff of 3600000.
                    val zoneDiff = zoneOffset - responseMessage.data.offsetInSeconds * 1000L

                    // The combined offset is the clock skew plus the zone difference. The server
                    // timestamp is kept in milliseconds so getServerTimeLoginOffset can compare it
                    // with a parsed login time.
                    val result = ServerTimeOffsetInfo(
                            zoneDiff + timeDiff,
                            timezone,
                            responseMessage.data.timestamp * 1000

                    )

                    Logger.d("Timezone", "now: $now timeDiff:$timeDiff zoneDiff:$zoneDiff : timestampe:${responseMessage.data.timestamp} offsetInSeconds:${responseMessage.data.offsetInSeconds}")
                    Logger.d("Timezone", "result: ${result.offsetFromCurrentTimezone}")

                    if (!emitter.isDisposed) {
                        emitter.onSuccess(result)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }

            }, ConvertedServerTimeResponse::class.java)

            // The request is sent only after the handler is registered, so a fast reply cannot
            // arrive before anything is listening.
            val licenseeSettings = repository.getConfigs().licenseeSettings

            val service = networkManager.getServiceImplementation(
                    com.bralevo.casino.client.game.proxy.api.platform.IGameService::class.java
            )

            service.convertedServerTime(
                    licenseeSettings.serverTimeZone.formattedString,
                    licenseeSettings.serverTimeZone.id
            )

        }
    }

    /**
     * The cached serverTimeOffsetValue is updated on success before the result is delivered on the
     * main thread.
     */
    fun getServerTimeOffset(): Single<ServerTimeOffsetInfo> {
        return getServerTime()
                .doOnSuccess { serverTimeOffsetValue = it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getServerTimeLoginOffset(): Single<Long> {
        return getServerTime()
                .map { serverTimeInfo ->
                    var loginTime = repository.userInfo.loginCredentials.loginTime

                    // The stored login time is preferred, and settings.loginTimer is the fallback.
                    // If both are empty, the map throws and the Single fails with
                    // IllegalArgumentException.
                    if (TextUtils.isEmpty(loginTime)) {
                        if (TextUtils.isEmpty(settings.loginTimer)) {
                            throw IllegalArgumentException("Login time should not be empty")
                        }
                        loginTime = settings.loginTimer
                    }


                    // If parsing fails, both values stay 0 and the emitted diff is 0 rather than
                    // an error.
                    var loginTimeDate = 0L
                    var serverTime = 0L

                    try {
                        // TIME_FORMAT is a single shared SimpleDateFormat, and its zone is changed
                        // here before every parse. Login times are read as UTC regardless of the
                        // device zone.
                        TIME_FORMAT.timeZone = TimeZone.getTimeZone("UTC")
                        loginTimeDate = TIME_FORMAT.parse(loginTime).time
                        serverTime = serverTimeInfo.serverTimestamp
                    } catch (ex: ParseException) {
                        Logger.e(ex)
                    }

                    // The difference is taken as an absolute value, so the sign of login versus
                    // server time is lost. For example, a login at 10:00:00 and a server time of
                    // 10:05:00 both give 300000.
                    val diff = abs(loginTimeDate - serverTime)

                    // Subscribers of sessionTimerOffsetObservable see the same value that this
                    // Single emits. Because it is a PublishSubject, anyone subscribing after this
                    // point misses it.
                    sessionTimerOffsetObservable.onNext(diff)

                    diff
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getGameAdvisorData(gameId: String?): Single<GameAdvisorData> {
        return Single.create { emitter ->
            val networkManager = network.networkManager

            // Both the connection and a non-blank session token are required, and they are checked
            // in that order. A missing connection is reported before a missing login.
            if (networkManager == null || !networkManager.hasConnection()) {
                emitter.onError(UmsNoConnectionException())
                return@create
            }

            if (repository.userInfo.loginCredentials.umsToken.isBlank()) {
                emitter.onError(UmsNotAuthorizedException())
                return@create
            }

            val service = networkManager.getServiceImplementation(IGameService::class.java)

            networkManager.registerEventHandler(
                    gameAdvisorHandler(networkManager, emitter),
                    ExtendedGameAdvisorResponse::class.java
            )

            // This runs after the handler is registered so the reply is not missed.
            service.extendedGameAdvisor(
                    repository.userInfo.loginCredentials.umsToken, 0, gameId)
        }
    }

    fun getWaitingMessages(vararg messageTypes: WaitingMessageType): Single<List<Message>> {
        return Single.create<List<Message>> { emitter ->
            val networkManager = network.networkManager

            if (!networkManager.hasConnection()) {
                if (!emitter.isDisposed) {
                    emitter.onError(UmsNoConnectionException())
                }
                return@create
            }

            // The success and error handlers are both registered before the request, so either
            // reply settles the Single.
            networkManager.registerEventHandler(
                    waitingMessagesHandler(networkManager, emitter),
                    WaitingMessagesResponse::class.java
            )

            networkManager.registerEventHandler(
                    waitingMessagesErrorHandler(networkManager, emitter),
                    WaitingMessagesErrorResponse::class.java
            )

            // Each message type is sent by its id, and the order given is kept.
            networkManager.getServiceImplementation(IGameService::class.java).getWaitingMessages(
                    messageTypes.map { it.id }
            )
        }
    }

    fun sendBonusMessageResponse(dialogId: String, userInput: String) {
        // This write is fire and forget on the io scheduler. Failures are only logged, and the
        // caller is never told.
        Completable.fromAction {
            network.networkManager.connector.write(
                    AcceptDialogRequest().apply {
                        this.dialogID = dialogId
                        this.userInput = userInput
                    }
            )
        }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.d("UmsService", "Bonus message response sent, dialogId: $dialogId, userInput: $userInput")
                }, {
                    Logger.d("UmsService", "Bonus message response failed, dialogId: $dialogId, userInput: $userInput")
                })
    }

    fun requestBonusDetails(remoteBonusId: String): Single<BonusDetailResponse> {
        // Unlike the other requests, this one makes no connection check before sending.
        return Single.create { emitter ->
            val networkManager = network.networkManager
            val service = networkManager.getServiceImplementation(IGameService::class.java)

            networkManager.registerEventHandler(
                    bonusDetailsResponseHandler(networkManager, emitter),
                    BonusDetailResponse::class.java
            )

            networkManager.registerEventHandler(
                    bonusDetailsErrorHandler(networkManager, emitter),
                    BonusDetailErrorResponse::class.java
            )

            service.bonusDetail(remoteBonusId)
        }
    }

    fun updateDialogSubscription(): Completable {
        return getDialogSubscription()
    }

    private fun getDialogSubscription(): Completable {
        return Completable.create { subscriber ->
            if (repository.getLicenseeSettings().dialogSubscriptionTypes != null) {
                val service = network.networkManager.getServiceImplementation(
                        com.bralevo.casino.client.game.proxy.api.platform.IGameService::class.java
                )
                service.playerDialogSubscribe(
                        null,
                        getCorrelationId(),
                        parsedDialogSubscription
                )
            }
            subscriber.onComplete()
        }
    }

    private fun getCorrelationId(): String {
        // nextInt(CORRELATION_ID_MAX) returns 0 to 899999998. Adding CORRELATION_ID_MIN gives
        // 100000000 to 999999998, which is always nine digits.
        return (Random().nextInt(CORRELATION_ID_MAX) + CORRELATION_ID_MIN).toString()
    }

    fun updatePlayerInfo(): Single<GetPlayerInfoData> {
        return getPlayerInfo()
    }

    fun getPlayerInfo(): Single<GetPlayerInfoData> {
        return network.networkManager
                .apiCall(
                        GetPlayerInfoResponse::class.java,
                        GetPlayerInfoErrorResponse::class.java,
                        { networkManager ->
                            networkManager.getServiceImplementation(ISSOService::class.java)
                                    .getPlayerInfo()
                        }
                )
                .map { it.playerInfoData }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun restoreUsername(dateOfBirth: String?, email: String?): Completable {
        return Completable.create { emitter ->
            with(network.networkManager) {
                // When the connection is missing, the emitter fails and with returns early, so no
                // handlers are registered.
                if (this == null || !hasConnection()) {
                    emitter.onError(UmsNoConnectionException())
                    return@with
                }

                registerEventHandler(
                        restoreUsernameHandler(this, emitter),
                        UMSGW_ForgotUsernameResponse::class.java
                )

                registerEventHandler(
                        restoreUsernameErrorHandler(this, emitter),
                        UMSGW_ForgotUsernameErrorResponse::class.java
                )

                getServiceImplementation(IAuthenticationService::class.java)
                        .forgotUsername(dateOfBirth, email, network.networkConfiguration.casinoName)
            }
        }
    }

    fun getPlayerLoginInfo(): Single<GetPlayerLoginInfoInfo> {
        return network.networkManager
                .apiCall(
                        UMSGW_GetPlayerLoginInfoResponse::class.java,
                        UMSGW_GetPlayerLoginInfoErrorResponse::class.java,
                        { networkManager ->
                            networkManager.getServiceImplementation(IAuthenticationService::class.java)
                                    .getPlayerLoginInfo(
                                            true
                                    )
                        }
                )
                .map { response -> response.data }
    }

    private fun getTempToken(systemId: String?,
                             serviceType: String,
                             sessionToken: String,
                             casinoName: String,
                             userName: String,
                             realMode: Int): Single<String> {

        val networkManager = network.networkManager
        // With no network manager or no connection, this fails immediately without sending
        // anything.
        return if (networkManager == null || !networkManager.hasConnection()) {
            Single.error(UmsNoConnectionException())
        } else {
            networkManager
                    .apiCall(
                            UMSGW_GetTemporaryAuthenticationTokenResponse::class.java,
                            UMSGW_GetTemporaryAuthenticationTokenErrorResponse::class.java,
                            { networkManager ->
                                networkManager.getServiceImplementation(ISSOService::class.java)
                                        .PASAPI_GetTemporaryAuthenticationToken(
                                                systemId?.toLong(), serviceType,
                                                sessionToken,
                                                casinoName,
                                                credentialPolicy.convertUsername(userName, repository.getLicenseeEnvironmentConfig()),
                                                realMode
                                        )
                            }
                    )
                    .map { responseMessage -> responseMessage.data.token }
        }

    }

    /**
     * Success, error and age verification replies each have their own handler, and all three are
     * registered before the request goes out.
     */
    private fun loginWithTempToken(networkManager: NCNetworkManager,
                                   userName: String,
                                   token: String)
            : Single<SessionToken> = Single.create { emitter ->

        networkManager.registerEventHandler(
                loginResponseHandler(emitter),
                UMSGW_LoginWithTempTokenPOSTResponse::class.java
        )

        networkManager.registerEventHandler(
                loginErrorResponseHandler(emitter),
                UMSGW_LoginErrorResponse::class.java
        )

        networkManager.registerEventHandler(
                loginAgeVerificationResponseHandler(emitter),
                UMSGW_LoginAgeVerificationResponse::class.java
        )

        networkManager.getServiceImplementation(IAuthenticationService::class.java)
                .loginWithTempToken(
                        userName,
                        token,
                        repository.getLicenseeEnvironmentConfig().casinoName,
                        PRODUCT_ID,
                        SESSION_TIMER_INTERVAL
                )
    }

    private fun loginByExternalToken(networkManager: NCNetworkManager,
                                     userName: String,
                                     externalToken: String)
            : Single<SessionToken> = Single.create { emitter ->

        val umsGateway = networkManager.getServiceImplementation(IAuthenticationService::class.java)

        networkManager.registerEventHandler(
                loginResponseHandler(emitter),
                UMSGW_LoginWithExternalTokenPOSTResponse::class.java
        )

        networkManager.registerEventHandler(
                loginErrorResponseHandler(emitter),
                UMSGW_LoginErrorResponse::class.java
        )

        networkManager.registerEventHandler(
                loginAgeVerificationResponseHandler(emitter),
                UMSGW_LoginAgeVerificationResponse::class.java
        )

        umsGateway.loginWithExternalToken(
                repository.getLicenseeEnvironmentConfig().casinoName,
                userName,
                externalToken,
                "FIRST",
                PRODUCT_ID,
                DEVICE_TYPE,
                SESSION_TIMER_INTERVAL
        )
    }

    private fun loginWithPassword(networkManager: NCNetworkManager,
                                  userName: String,
                                  password: String): Single<SessionToken> {
        return Single.create { emitter ->
            networkManager.registerEventHandler(
                    loginResponseHandler(emitter),
                    UMSGW_LoginPOSTResponse::class.java
            )

            networkManager.registerEventHandler(
                    loginErrorResponseHandler(emitter),
                    UMSGW_LoginErrorResponse::class.java
            )

            networkManager.registerEventHandler(
                    loginAgeVerificationResponseHandler(emitter),
                    UMSGW_LoginAgeVerificationResponse::class.java
            )

            networkManager.getServiceImplementation(IAuthenticationService::class.java).login(
                    repository.getLicenseeEnvironmentConfig().casinoName,
                    credentialPolicy.convertUsername(userName, repository.getLicenseeEnvironmentConfig()),
                    password,
                    PRODUCT_ID,
                    DEVICE_TYPE,
                    SESSION_TIMER_INTERVAL
            )
        }
    }

    /**
     * The terms acceptance reply is handled separately, but login errors and age verification use
     * the same handlers as login.
     */
    private fun acceptTermsAndConditions(networkManager: NCNetworkManager,
                                         versionReference: String): Single<SessionToken> {
        return Single.create { emitter ->
            networkManager.registerEventHandler(
                    afterTermsAndConditionsLoginResponseHandler(emitter),
                    UMSGW_LoginPOSTAfterTermsResponse::class.java
            )

            networkManager.registerEventHandler(
                    loginErrorResponseHandler(emitter),
                    UMSGW_LoginErrorResponse::class.java
            )

            networkManager.registerEventHandler(
                    loginAgeVerificationResponseHandler(emitter),
                    UMSGW_LoginAgeVerificationResponse::class.java
            )

            networkManager.getServiceImplementation(IAuthenticationService::class.java)
                    .acceptTermsAndConditions(versionReference)
        }
    }

    /**
     * With a null network manager, this fails with UmsNoConnectionException rather than throwing.
     */
    private fun logoutSingle(networkManager: NCNetworkManager?) = networkManager?.apiCall(
            UMSGW_LogoutResponse::class.java,
            UMSGW_LogoutErrorResponse::class.java,
            NCNetworkManager.NetworkCall {
                it.getServiceImplementation(IAuthenticationService::class.java).logout()
            }
    ) ?: Single.error(UmsNoConnectionException())

    /**
     * This exposes the subject only as an Observable, so callers cannot push values.
     */
    fun getSessionTimerOffset() = sessionTimerOffsetObservable as Observable<Long>

    companion object {
        private const val WITH_GAMES_KEY = 2
        private const val WITH_GAMES = 1
        private const val WITH_GAMES_KEY_INDEX = 2
        private const val WITH_GAMES_VALUE_INDEX = 3

        private const val CORRELATION_ID_MAX = 899999999
        private const val CORRELATION_ID_MIN = 100000000

        const val LAST_LOGIN_INDEX = 10
        const val LAST_LOGIN_KEY = "lastLoginDate"

        private const val MESSAGE_INDEX = 1

        private const val CASHIER_SYSTEM_TYPE = "Cashier"
        private const val GAME_PLAY_SYSTEM_TYPE = "GamePlay"

        // SimpleDateFormat is not thread safe, yet this instance is shared and its zone is changed
        // on each use.
        private val TIME_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    }

    fun registerPushApplication(application: String, deviceId: String, pushId: String) =
            Single.create(SingleOnSubscribe<RegisterPushApplicationInfo> { emitter ->
                val networkManager = network.networkManager
                if (networkManager == null || !networkManager.hasConnection()) {
                    if (!emitter.isDisposed) {
                        emitter.onError(UmsNoConnectionException())
                    }
                    return@SingleOnSubscribe
                }

                with(networkManager) {
                    registerEventHandler(
                            registerPushApplicationHandler(networkManager, emitter),
                            UMSGW_RegisterPushApplicationResponse::class.java
                    )

                    registerEventHandler(
                            registerPushApplicationErrorHandler(networkManager, emitter),
                            UMSGW_RegisterPushApplicationErrorResponse::class.java
                    )

                    getServiceImplementation(IAuthenticationService::class.java)
                            .registerPushApplication(application, deviceId, pushId, "android", 0)

                }
            })

    private fun parseDialogSubscriptionToJson(): String {
        val types = repository.getLicenseeSettings().dialogSubscriptionTypes
        var parsedDialogSubscription = ""

        repository.getLicenseeSettings().dialogSubscriptionTypes
                ?.forEachIndexed { i, value ->
                    parsedDialogSubscription += if (i < types!!.size - 1) {
                        "\"$value\", "
                    } else {
                        "\"$value\""
                    }
                }

        return parsedDialogSubscription
    }

    /**
     * This builds the request body by hand as a JSON object with _type and a
     * dialogSubscriptionTypes array, using the fragment from parseDialogSubscriptionToJson. Values
     * are quoted but not escaped.
     */
    private val parsedDialogSubscription: String
        get() {
            val json = "{"
            val type = "\"_type\":\"com.pt.casino.platform.playermessage.PlayerDialogSubscribeRequest\","
            val dialogSubscriptionTypes = "\"dialogSubscriptionTypes\":[${parseDialogSubscriptionToJson()}]"
            return "$json$type$dialogSubscriptionTypes}"
        }
}
