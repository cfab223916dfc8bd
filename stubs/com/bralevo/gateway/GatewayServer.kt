// Stands in for the casino/UMS gateway (the "IMS" server the app reaches at the address and port of
// its config): a loopback TCP server speaking the client's wire format, one JSON message per line
// (com.bralevo.core.client.Connector). It answers from what it holds: players with passwords and
// balances, the session and temporary tokens it gave out, its clock, URLs built from a template,
// the dialogs and messages waiting for each player, and window sessions. Only the requests the
// app's jobs send are answered; others are kept in `received` and left unanswered. A slot game's
// spin is played by the games' server (`slots`, the SlotServer stand-in); a spin for real money has
// its bet (none for a free spin) taken from and its win paid to the player's game balance.
package com.bralevo.gateway

import com.bralevo.casino.common.types.game.common.response.PlayerDialogInfo
import com.bralevo.casino.common.types.game.common.response.PlayerDialogSubscribeInfo
import com.bralevo.casino.common.types.game.common.response.PlayerToasterDialogInfo
import com.bralevo.casino.common.types.game.common.response.ServerTimeInfo
import com.bralevo.casino.common.types.game.response.GetUrlsResponseUrlWrapper
import com.bralevo.casino.common.types.game.response.UMSGetUrlsInfo
import com.bralevo.casino.common.types.game.response.WaitingDialogData
import com.bralevo.casino.common.types.game.response.WaitingDialogMessageData
import com.bralevo.casino.common.types.game.response.WaitingMessagesInfo
import com.bralevo.casino.gateway.authentication.messages.AcceptDialogRequest
import com.bralevo.casino.gateway.game.messages.GetURLsErrorResponse
import com.bralevo.casino.gateway.game.messages.ExtendedGameAdvisorRequest
import com.bralevo.casino.gateway.game.messages.ExtendedGameAdvisorResponse
import com.bralevo.casino.common.types.game.response.ExtendedGameAdvisorInfo
import com.bralevo.casino.gateway.game.messages.GetURLsRequest
import com.bralevo.casino.gateway.game.messages.GameLimitsResponse
import com.bralevo.casino.common.types.game.response.GameLimitsInfo
import com.bralevo.casino.gateway.game.messages.GetURLsResponse
import com.bralevo.casino.gateway.game.messages.UKRealityCheckResponsibleGamingRequest
import com.bralevo.casino.gateway.game.messages.UKRealityCheckResponsibleGamingResponse
import com.bralevo.casino.common.types.game.response.UKRealityCheckResponsibleGamingInfo
import com.bralevo.ums.common.types.authentication.notification.ShowMessageNotificationInfo
import com.bralevo.ums.gateway.authentication.messages.UMSGW_ShowMessageNotification
import com.bralevo.casino.gateway.game.messages.WaitingMessagesErrorResponse
import com.bralevo.casino.gateway.game.messages.WaitingMessagesRequest
import com.bralevo.casino.gateway.game.messages.WaitingMessagesResponse
import com.bralevo.casino.gateway.game.messages.common.ConvertedServerTimeRequest
import com.bralevo.casino.gateway.game.messages.common.ConvertedServerTimeResponse
import com.bralevo.casino.gateway.game.messages.common.DialogSubmitRequest
import com.bralevo.casino.gateway.game.messages.common.PlayerToasterDialogNotification
import com.bralevo.casino.gateway.game.messages.common.PlayerDialogNotification
import com.bralevo.casino.gateway.game.messages.common.PlayerDialogSubscribeRequest
import com.bralevo.casino.gateway.game.messages.common.PlayerDialogSubscribeResponse
import com.bralevo.casino.gateway.game.messages.common.ServerTimeRequest
import com.bralevo.casino.gateway.game.messages.common.ServerTimeResponse
import com.bralevo.casino.gateway.game.messages.common.GameSuitePendingFeaturesRequest
import com.bralevo.casino.gateway.game.messages.common.GameSuitePendingFeaturesResponse
import com.bralevo.casino.common.types.game.common.response.GameSuitePendingFeaturesInfo
import com.bralevo.middle.ums.message.GetPlayerInfoErrorResponse
import com.bralevo.middle.ums.message.GetPlayerInfoRequest
import com.bralevo.middle.ums.message.GetPlayerInfoResponse
import com.bralevo.middle.ums.message.data.GetPlayerInfoData
import com.bralevo.casino.gateway.game.messages.slot.SlotSpinRequest
import com.bralevo.casino.gateway.game.messages.slot.SlotSpinResponse
import com.bralevo.ums.common.types.registration.response.VerifyMobilePhoneInfo
import com.bralevo.ums.gateway.registration.messages.UMSGW_StartMobilePhoneVerificationErrorResponse
import com.bralevo.ums.gateway.registration.messages.UMSGW_StartMobilePhoneVerificationRequest
import com.bralevo.ums.gateway.registration.messages.UMSGW_StartMobilePhoneVerificationResponse
import com.bralevo.ums.gateway.registration.messages.UMSGW_VerifyMobilePhoneErrorResponse
import com.bralevo.ums.gateway.registration.messages.UMSGW_VerifyMobilePhoneRequest
import com.bralevo.ums.gateway.registration.messages.UMSGW_VerifyMobilePhoneResponse
import com.bralevo.core.client.Connector
import com.bralevo.ngm.games.server.SlotServer
import com.bralevo.core.client.EventManager
import com.bralevo.core.client.ums.info.PlayerTagData
import com.bralevo.core.client.ums.info.PlayerTagsInfo
import com.bralevo.core.client.ums.messages.GetPlayerTagsErrorResponse
import com.bralevo.core.client.ums.messages.GetPlayerTagsRequest
import com.bralevo.core.client.ums.messages.GetPlayerTagsResponse
import com.bralevo.core.client.ums.messages.SetPlayerTagsErrorResponse
import com.bralevo.core.client.ums.messages.SetPlayerTagsRequest
import com.bralevo.core.client.ums.messages.SetPlayerTagsResponse
import com.bralevo.core.messages.api.ErrorInfo
import com.bralevo.core.messages.api.Message
import com.bralevo.system.gateway.security.authentication.messages.LoginRequest
import com.bralevo.system.gateway.security.authentication.messages.LoginResponse
import com.bralevo.system.gateway.security.authentication.messages.LogoutRequest
import com.bralevo.system.gateway.security.authentication.messages.NicknameNotification
import com.bralevo.system.gateway.security.authentication.messages.UpdateNicknameRequest
import com.bralevo.system.common.types.api.security.authentication.NicknameInfo
import com.bralevo.ums.common.types.DynamicBalanceInfo
import com.bralevo.ums.common.types.MoneyInfo
import com.bralevo.ums.common.types.authentication.notification.NotifyActionClosedInfo
import com.bralevo.ums.common.types.authentication.response.DynamicBalancesInfo
import com.bralevo.ums.common.types.authentication.response.LoginInfo
import com.bralevo.ums.common.types.sso.response.GetTemporaryAuthenticationTokenInfo
import com.bralevo.ums.common.types.wallet.notification.NotifyBalanceChangeInfo
import com.bralevo.ums.gateway.authentication.messages.UMSGW_DynamicBalancesNotification
import com.bralevo.ums.gateway.authentication.messages.UMSGW_GetDynamicBalancesRequest
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginPOSTRequest
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginPOSTResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginWithTempTokenPOSTRequest
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginWithTempTokenPOSTResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginWithExternalTokenPOSTRequest
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginWithExternalTokenPOSTResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_RegisterPushApplicationErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_RegisterPushApplicationRequest
import com.bralevo.ums.gateway.authentication.messages.UMSGW_RegisterPushApplicationResponse
import com.bralevo.ums.common.types.authentication.response.RegisterPushApplicationInfo
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LogoutErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LogoutRequest
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LogoutResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_NotifyActionClosedNotification
import com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionRequest
import com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_SubmitDialogRequest
import com.bralevo.ums.gateway.sso.messages.UMSGW_GetTemporaryAuthenticationTokenErrorResponse
import com.bralevo.ums.gateway.sso.messages.UMSGW_GetTemporaryAuthenticationTokenRequest
import com.bralevo.ums.gateway.sso.messages.UMSGW_GetTemporaryAuthenticationTokenResponse
import com.bralevo.ums.gateway.wallet.messages.UMSGW_NotifyBalanceChangeNotification
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.Closeable
import java.io.InputStreamReader
import java.io.PrintWriter
import java.math.BigDecimal
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

class GatewayServer(
    port: Int = 0,
    private val urlTemplate: String = "https://127.0.0.1/{casino}/{type}?lang={lang}",
    private val clock: () -> Long = System::currentTimeMillis
) : Closeable {

    class Player(val name: String, var password: String, val currency: String, val balances: MutableMap<String, BigDecimal>) {
        val waitingDialogs: MutableList<WaitingDialogData> = CopyOnWriteArrayList()
        val waitingMessages: MutableList<WaitingDialogMessageData> = CopyOnWriteArrayList()
        /** The player's tags: name to text value. */
        val tags: MutableMap<String, String> = ConcurrentHashMap()
        /** The player's nickname in the casino; empty while none is chosen. */
        var nickname = ""
        /** Pop-up dialogs (their dialog JSON) shown until the player submits them. */
        val dialogs: MutableList<String> = CopyOnWriteArrayList()
        /** The player's devices registered for push messages: device id to push id. */
        val pushDevices: MutableMap<String, String> = ConcurrentHashMap()
        /** The player's mobile phone, whether it is verified, and the code last texted to it. */
        var phoneNumber: String? = null
        var phoneVerified = true
        var phoneCode: String? = null
        /** Codes of the suite's games with features pending for the player. */
        val pendingFeatures: MutableList<String> = CopyOnWriteArrayList()
    }

    /** The coin sizes allowed by game group, told to each casino session at login. */
    val gameLimits: MutableMap<String, List<Int>> = ConcurrentHashMap()

    /** The game advisor's tabs (their JSON) by game id; a game without is advised nothing. */
    val gameAdvisors: MutableMap<String, String> = ConcurrentHashMap()

    /** URLs given as they are by URL type, over the template; "1" for maintenance means none. */
    val urls: MutableMap<String, String> = ConcurrentHashMap(mapOf("maintenance" to "1"))

    private inner class Client(val socket: Socket) {
        val out = PrintWriter(socket.getOutputStream().bufferedWriter(), true)
        var player: Player? = null
        var casinoLoggedIn = false
        var dialogsSubscribed = false
        var windowSessionBalanceTypes: List<String>? = null

        fun send(message: Message) = synchronized(this) { out.println(Connector.encode(message)) }

        fun answer(request: Message, response: Message) = send(response.also { it.umid = request.umid })
    }

    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    private val players = ConcurrentHashMap<String, Player>()
    private val sessionTokens = ConcurrentHashMap<String, Player>()
    private val tempTokens = ConcurrentHashMap<String, Player>()
    private val externalTokens = ConcurrentHashMap<String, Player>()
    private val clients: MutableList<Client> = CopyOnWriteArrayList()

    /** The slot games' server, which plays the spins of the games it is given. */
    val slots = SlotServer()

    /** Every message received, in order. */
    val received = LinkedBlockingQueue<Message>()

    val port: Int
        get() = server.localPort

    private val handlers: Map<Class<out Message>, Client.(Message) -> Unit> = mapOf(
        ServerTimeRequest::class.java to { answer(it, ServerTimeResponse(serverTime("yyyy-MM-dd HH:mm:ss", "UTC"))) },
        ConvertedServerTimeRequest::class.java to {
            val request = it as ConvertedServerTimeRequest
            answer(it, ConvertedServerTimeResponse(serverTime(request.formattedString, request.timeZoneId)))
        },
        UMSGW_LoginPOSTRequest::class.java to {
            val request = it as UMSGW_LoginPOSTRequest
            val player = players[request.userName]
            when {
                player == null -> answer(it, UMSGW_LoginErrorResponse(ErrorInfo(ERROR_UNKNOWN_PLAYER, "Unknown player")))
                player.password != request.password -> answer(it, UMSGW_LoginErrorResponse(ErrorInfo(ERROR_WRONG_PASSWORD, "Wrong password")))
                else -> answer(it, UMSGW_LoginPOSTResponse(LoginInfo(startSession(player), null, null)))
            }
        },
        UMSGW_GetTemporaryAuthenticationTokenRequest::class.java to {
            val request = it as UMSGW_GetTemporaryAuthenticationTokenRequest
            val player = sessionTokens[request.sessionToken]
            if (player == null || player !== this.player) {
                answer(it, UMSGW_GetTemporaryAuthenticationTokenErrorResponse(ErrorInfo(ERROR_NOT_LOGGED_IN, "Not logged in")))
            } else {
                val token = UUID.randomUUID().toString()
                tempTokens[token] = player
                answer(it, UMSGW_GetTemporaryAuthenticationTokenResponse(GetTemporaryAuthenticationTokenInfo(token)))
            }
        },
        UMSGW_LoginWithTempTokenPOSTRequest::class.java to {
            val request = it as UMSGW_LoginWithTempTokenPOSTRequest
            val player = tempTokens[request.token]
            if (player == null || player.name != request.userName) {
                answer(it, UMSGW_LoginErrorResponse(ErrorInfo(ERROR_BAD_TOKEN, "Invalid token")))
            } else {
                answer(it, UMSGW_LoginWithTempTokenPOSTResponse(LoginInfo(startSession(player), null, null)))
            }
        },
        UMSGW_LoginWithExternalTokenPOSTRequest::class.java to {
            val request = it as UMSGW_LoginWithExternalTokenPOSTRequest
            val player = externalTokens[request.externalToken]
            if (player == null || player.name != request.userName) {
                answer(it, UMSGW_LoginErrorResponse(ErrorInfo(ERROR_BAD_TOKEN, "Invalid token")))
            } else {
                answer(it, UMSGW_LoginWithExternalTokenPOSTResponse(LoginInfo(startSession(player), null, null)))
            }
        },
        LoginRequest::class.java to {
            val request = it as LoginRequest
            val player = tempTokens[request.token]
            casinoLoggedIn = player != null && player.name == request.userName
            if (casinoLoggedIn) this.player = player
            answer(it, LoginResponse().apply {
                errorCode = if (casinoLoggedIn) 0 else ERROR_BAD_TOKEN
                errorMessage = if (casinoLoggedIn) null else "Invalid token"
                userName = player?.name?.takeIf { casinoLoggedIn }
                currency = player?.currency?.takeIf { casinoLoggedIn }
            })
            if (casinoLoggedIn) gameLimits.forEach { (group, coinSizes) -> send(gameLimitsOf(group, coinSizes)) }
            // The casino tells the player's nickname, empty while none is chosen.
            if (casinoLoggedIn) send(nicknameOf(player!!))
        },
        LogoutRequest::class.java to { casinoLoggedIn = false },
        // A nickname no other player has is taken and told to the player's casino sessions; another is refused unanswered.
        UpdateNicknameRequest::class.java to {
            val nickname = (it as UpdateNicknameRequest).nickname.orEmpty().trim()
            val player = player
            if (casinoLoggedIn && player != null && nickname.isNotEmpty() && players.values.none { other -> other !== player && other.nickname == nickname }) {
                player.nickname = nickname
                clients.filter { client -> client.player === player && client.casinoLoggedIn }.forEach { client -> client.send(nicknameOf(player)) }
            }
        },
        UMSGW_LogoutRequest::class.java to {
            val player = player
            if (player == null) {
                answer(it, UMSGW_LogoutErrorResponse(ErrorInfo(ERROR_NOT_LOGGED_IN, "Not logged in")))
            } else {
                sessionTokens.values.removeIf { p -> p === player }
                tempTokens.values.removeIf { p -> p === player }
                this.player = null
                windowSessionBalanceTypes = null
                answer(it, UMSGW_LogoutResponse())
            }
        },
        UMSGW_RegisterPushApplicationRequest::class.java to {
            val request = it as UMSGW_RegisterPushApplicationRequest
            val player = player
            if (player == null) {
                answer(it, UMSGW_RegisterPushApplicationErrorResponse(ErrorInfo(ERROR_NOT_LOGGED_IN, "Not logged in")))
            } else {
                player.pushDevices[request.deviceId.orEmpty()] = request.pushId.orEmpty()
                answer(it, UMSGW_RegisterPushApplicationResponse(RegisterPushApplicationInfo()))
            }
        },
        GetURLsRequest::class.java to {
            val request = it as GetURLsRequest
            if (request.urlTypes.isNullOrEmpty()) {
                answer(it, GetURLsErrorResponse(ErrorInfo(ERROR_BAD_REQUEST, "No URL types")))
            } else {
                answer(it, GetURLsResponse(UMSGetUrlsInfo().apply {
                    urlList = request.urlTypes.map { type ->
                        GetUrlsResponseUrlWrapper(type, urls[type] ?: urlTemplate.replace("{casino}", request.casinoName.orEmpty())
                            .replace("{type}", type).replace("{lang}", request.languageCode.orEmpty()), 0)
                    }
                }))
            }
        },
        WaitingMessagesRequest::class.java to {
            val player = player
            if (player == null) {
                answer(it, WaitingMessagesErrorResponse(ErrorInfo(ERROR_NOT_LOGGED_IN, "Not logged in")))
            } else {
                // Messages are given once; dialogs wait until the player answers them.
                val messages = player.waitingMessages.toList()
                player.waitingMessages.removeAll(messages)
                answer(it, WaitingMessagesResponse(WaitingMessagesInfo(player.waitingDialogs.toList(), messages, emptyList())))
            }
        },
        UMSGW_SubmitDialogRequest::class.java to {
            val request = it as UMSGW_SubmitDialogRequest
            player?.waitingDialogs?.removeIf { dialog -> dialog.dialogId == request.dialogId }
        },
        // A bonus dialog's answer (kept in received): the dialog waits no more.
        AcceptDialogRequest::class.java to {
            val request = it as AcceptDialogRequest
            player?.waitingDialogs?.removeIf { dialog -> dialog.dialogId == request.dialogID }
        },
        PlayerDialogSubscribeRequest::class.java to {
            val request = it as PlayerDialogSubscribeRequest
            dialogsSubscribed = true
            answer(it, PlayerDialogSubscribeResponse(PlayerDialogSubscribeInfo().apply { correlationId = request.correlationId }))
            player?.dialogs?.forEach { dialog -> send(PlayerDialogNotification(PlayerDialogInfo().apply { dialigInfoJson = dialog })) }
        },
        DialogSubmitRequest::class.java to {
            val dialogId = dialogIdOf((it as DialogSubmitRequest).dialogSubmitJSON)
            val player = player
            if (player != null && player.dialogs.removeIf { dialog -> dialogIdOf(dialog) == dialogId }) {
                val closed = UMSGW_NotifyActionClosedNotification(NotifyActionClosedInfo(dialogId))
                clients.filter { client -> client.player === player }.forEach { client -> client.send(closed) }
            }
        },
        GetPlayerTagsRequest::class.java to {
            val player = player
            if (player == null) {
                answer(it, GetPlayerTagsErrorResponse(ErrorInfo(ERROR_NOT_LOGGED_IN, "Not logged in")))
            } else {
                answer(it, GetPlayerTagsResponse(PlayerTagsInfo().apply {
                    tags = player.tags.map { (name, value) -> PlayerTagData().also { tag -> tag.name = name; tag.type = "text"; tag.value = value } }
                }))
            }
        },
        SetPlayerTagsRequest::class.java to {
            val player = player
            if (player == null) {
                answer(it, SetPlayerTagsErrorResponse(ErrorInfo(ERROR_NOT_LOGGED_IN, "Not logged in")))
            } else {
                (it as SetPlayerTagsRequest).tags.orEmpty().forEach { tag -> player.tags[tag.name] = tag.value.orEmpty() }
                answer(it, SetPlayerTagsResponse())
            }
        },
        UMSGW_StartWindowSessionRequest::class.java to {
            if (player == null) {
                answer(it, UMSGW_StartWindowSessionErrorResponse(ErrorInfo(ERROR_NOT_LOGGED_IN, "Not logged in")))
            } else {
                val types = (it as UMSGW_StartWindowSessionRequest).subscriptionBalanceTypes.orEmpty()
                windowSessionBalanceTypes = types
                answer(it, UMSGW_StartWindowSessionResponse())
                // A new window session is told the balances it subscribed to.
                send(UMSGW_NotifyBalanceChangeNotification(NotifyBalanceChangeInfo(balancesOf(player!!, types))))
            }
        },
        GetPlayerInfoRequest::class.java to {
            val player = player
            if (player == null) {
                answer(it, GetPlayerInfoErrorResponse(ErrorInfo(ERROR_NOT_LOGGED_IN, "Not logged in")))
            } else {
                answer(it, GetPlayerInfoResponse(GetPlayerInfoData(currency = player.currency, phone_number = player.phoneNumber,
                    mobilePhoneVerified = if (player.phoneVerified) "1" else "0")))
            }
        },
        // A code is texted to the player's phone; the player's phone is verified once it comes back.
        UMSGW_StartMobilePhoneVerificationRequest::class.java to {
            val player = player
            if (player?.phoneNumber == null) {
                answer(it, UMSGW_StartMobilePhoneVerificationErrorResponse(ErrorInfo(ERROR_BAD_REQUEST, "No phone number")))
            } else {
                player.phoneCode = (1000..9999).random().toString()
                answer(it, UMSGW_StartMobilePhoneVerificationResponse())
            }
        },
        UMSGW_VerifyMobilePhoneRequest::class.java to {
            val player = player
            if (player == null) {
                answer(it, UMSGW_VerifyMobilePhoneErrorResponse(ErrorInfo(ERROR_NOT_LOGGED_IN, "Not logged in")))
            } else {
                val verified = player.phoneCode != null && player.phoneCode == (it as UMSGW_VerifyMobilePhoneRequest).code
                if (verified) player.phoneVerified = true
                answer(it, UMSGW_VerifyMobilePhoneResponse(VerifyMobilePhoneInfo().apply { status = if (verified) "success" else "wrongCode" }))
            }
        },
        // The games of the suite with features pending for the player.
        GameSuitePendingFeaturesRequest::class.java to {
            val games = player?.pendingFeatures.orEmpty().map { code -> mapOf("gameCode" to code) }
            answer(it, GameSuitePendingFeaturesResponse(GameSuitePendingFeaturesInfo().apply {
                pendingFeaturesJson = Gson().toJson(mapOf("pendingFeatures" to games))
            }))
        },
        ExtendedGameAdvisorRequest::class.java to {
            val request = it as ExtendedGameAdvisorRequest
            val json = gameAdvisors[request.gameId]?.takeIf { sessionTokens.containsKey(request.sessionToken) } ?: "{}"
            answer(it, ExtendedGameAdvisorResponse(ExtendedGameAdvisorInfo().apply { gameAdvisorJson = json }))
        },
        // The player's answer to a reality check is kept in received.
        UKRealityCheckResponsibleGamingRequest::class.java to { },
        SlotSpinRequest::class.java to {
            val request = it as SlotSpinRequest
            val result = slots.play(request)
            val player = player
            if (result is SlotSpinResponse && player != null && request.isRealMode) {
                val balance = player.balances[GAME_BALANCE] ?: BigDecimal.ZERO
                val bet = if (request.isFreeSpin) 0L else result.data.bet
                setBalance(player.name, GAME_BALANCE, balance + BigDecimal.valueOf(result.data.win - bet, 2))
            }
            answer(it, result)
        },
        UMSGW_GetDynamicBalancesRequest::class.java to {
            val player = player
            if (player != null) {
                val types = (it as UMSGW_GetDynamicBalancesRequest).balanceTypes.orEmpty()
                answer(it, UMSGW_DynamicBalancesNotification(DynamicBalancesInfo(balancesOf(player, types))))
            }
        }
    )

    private val requestClasses = handlers.keys.associateBy { EventManager.idOf(it) }

    private val acceptor = thread(isDaemon = true, name = "gateway-stand-in") {
        while (!server.isClosed) {
            val socket = try { server.accept() } catch (e: Exception) { break }
            val client = Client(socket)
            clients.add(client)
            thread(isDaemon = true) { serve(client) }
        }
    }

    private fun serve(client: Client) {
        try {
            BufferedReader(InputStreamReader(client.socket.getInputStream())).forEachLine { line ->
                val message = Connector.decode(line) { requestClasses[it] } ?: return@forEachLine
                received.add(message)
                handlers.getValue(message.javaClass).invoke(client, message)
            }
        } catch (e: Exception) {
        } finally {
            clients.remove(client)
            client.socket.close()
        }
    }

    fun addPlayer(player: Player) {
        players[player.name] = player
    }

    fun playerOf(name: String): Player? = players[name]

    /**
     * A temporary token for the player that logs in to UMS and the casino, as another login
     * server of the same casino gives out.
     */
    fun issueTempToken(playerName: String): String =
        UUID.randomUUID().toString().also { tempTokens[it] = players.getValue(playerName) }

    /**
     * An external token of the player, as a sign-in service of another system gives out.
     */
    fun addExternalToken(playerName: String, token: String) {
        externalTokens[token] = players.getValue(playerName)
    }

    /**
     * Closes the player's connections, as the gateway ending their sessions does.
     */
    fun dropConnections(playerName: String) {
        val player = players.getValue(playerName)
        clients.filter { it.player === player }.forEach { it.socket.close() }
    }

    /**
     * Shows a pop-up dialog to the player, at once where dialogs are subscribed.
     */
    fun addDialog(playerName: String, dialogJson: String) {
        val player = players.getValue(playerName)
        player.dialogs.add(dialogJson)
        clients.filter { it.player === player && it.dialogsSubscribed }
            .forEach { it.send(PlayerDialogNotification(PlayerDialogInfo().apply { dialigInfoJson = dialogJson })) }
    }

    /**
     * Shows a toaster dialog to the player's casino sessions.
     */
    fun showToaster(playerName: String, dialogJson: String) {
        val player = players.getValue(playerName)
        clients.filter { it.player === player && it.casinoLoggedIn }
            .forEach { it.send(PlayerToasterDialogNotification(PlayerToasterDialogInfo().apply { dialogInfoJson = dialogJson })) }
    }

    /**
     * Sets a balance and tells the player's window sessions subscribed to its type.
     */
    fun setBalance(playerName: String, balanceType: String, amount: BigDecimal) {
        val player = players.getValue(playerName)
        player.balances[balanceType] = amount
        val notification = UMSGW_NotifyBalanceChangeNotification(NotifyBalanceChangeInfo(balancesOf(player, listOf(balanceType))))
        clients.filter { it.player === player && it.windowSessionBalanceTypes?.contains(balanceType) == true }
            .forEach { it.send(notification) }
    }

    /**
     * Shows a message to the player's window sessions.
     */
    fun showMessage(playerName: String, templateId: String, message: String) {
        val player = players.getValue(playerName)
        val notification = UMSGW_ShowMessageNotification(ShowMessageNotificationInfo(templateId, message))
        clients.filter { it.player === player && it.windowSessionBalanceTypes != null }.forEach { it.send(notification) }
    }

    /**
     * Asks the logged-in player to confirm a reality check, with the answers given as actions,
     * at once or at the time [showDialogAt] names (a game shows it once it is idle).
     */
    fun realityCheck(playerName: String, dialogId: String, message: String, actions: List<String>, showDialogAt: String? = null) {
        val player = players.getValue(playerName)
        val info = UKRealityCheckResponsibleGamingInfo().apply {
            this.dialogId = dialogId
            this.message = message
            this.actions = actions
            this.showDialogAt = showDialogAt
        }
        clients.filter { it.player === player && it.casinoLoggedIn }.forEach { it.send(UKRealityCheckResponsibleGamingResponse(info)) }
    }

    /**
     * Sets the coin sizes of a game group and tells the casino sessions.
     */
    fun setGameLimits(gameGroup: String, coinSizes: List<Int>) {
        gameLimits[gameGroup] = coinSizes
        clients.filter { it.casinoLoggedIn }.forEach { it.send(gameLimitsOf(gameGroup, coinSizes)) }
    }

    private fun gameLimitsOf(gameGroup: String, coinSizes: List<Int>) = GameLimitsResponse(GameLimitsInfo().apply {
        this.gameGroup = gameGroup
        this.coinSizes = coinSizes
    })

    private fun nicknameOf(player: Player) = NicknameNotification().apply { nicknameInfo = NicknameInfo().apply { nickname = player.nickname } }

    private fun balancesOf(player: Player, types: List<String>) = types.mapNotNull { type ->
        player.balances[type]?.let { DynamicBalanceInfo(type, MoneyInfo(player.currency, it.toPlainString())) }
    }

    private fun Client.startSession(player: Player): String {
        this.player = player
        return UUID.randomUUID().toString().also { sessionTokens[it] = player }
    }

    private fun serverTime(pattern: String?, timeZoneId: String?): ServerTimeInfo {
        val now = clock()
        val zone = TimeZone.getTimeZone(timeZoneId.orEmpty().ifEmpty { "UTC" })
        val formatted = SimpleDateFormat(pattern.orEmpty()).apply { timeZone = zone }.format(Date(now))
        return ServerTimeInfo(now / 1000, zone.getOffset(now) / 1000, formatted)
    }

    private fun dialogIdOf(json: String) = JsonParser.parseString(json).asJsonObject.get("dialogId")?.asString

    /**
     * Stops listening (a listener closed while its thread waits in accept still takes connections
     * until that thread has left it) and closes the players' connections.
     */
    override fun close() {
        server.close()
        acceptor.join()
        clients.forEach { it.socket.close() }
    }

    companion object {
        const val ERROR_UNKNOWN_PLAYER = 1001
        const val ERROR_WRONG_PASSWORD = 1002
        const val ERROR_NOT_LOGGED_IN = 1003
        const val ERROR_BAD_TOKEN = 1004
        const val ERROR_BAD_REQUEST = 1005

        /** The balance games are played from. */
        const val GAME_BALANCE = "casino_gaming_balance"

        /**
         * Runs the stand-in on the given port with players given as name:password:currency:balance.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = GatewayServer(args.firstOrNull()?.toInt() ?: 0)
            args.drop(1).map { it.split(':') }.forEach { (name, password, currency, balance) ->
                server.addPlayer(Player(name, password, currency, mutableMapOf("casino_gaming_balance" to BigDecimal(balance))))
            }
            println("gateway stand-in on 127.0.0.1:${server.port}")
            Thread.currentThread().join()
        }
    }
}
