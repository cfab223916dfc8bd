/*
 * Turns login events and gateway messages into two observable streams: a login-state flag and a
 * stream of BonusNotification values for dialogs and messages. Each LoggedIn event starts a window
 * session by sending a request and waiting for a success or error response through one-shot
 * handlers. After a successful start the notification handlers are registered through subscribe(),
 * and from then on every network re-subscribe event registers them again. The overloaded
 * handleMessage methods each map one incoming message shape onto BonusNotification and push it
 * into a shared PublishSubject. acceptDialog sends the user's answer back through the
 * authentication service.
 */
package com.bralevo.middle.windowsession

import com.bralevo.casino.common.types.game.response.WaitingDialogData
import com.bralevo.casino.common.types.game.response.WaitingDialogMessageData
import com.bralevo.casino.gateway.authentication.messages.AcceptDialogNotification
import com.bralevo.casino.gateway.game.messages.DialogMessageResponse
import com.bralevo.casino.gateway.game.messages.WaitingMessagesResponse
import com.bralevo.core.client.api.IEventHandler
import com.bralevo.middle.data.Repository
import com.bralevo.middle.network.Network
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.middle.userservice.LoginState
import com.bralevo.middle.userservice.UserService
import com.bralevo.middle.ums.message.data.PlayerInfo
import com.bralevo.ums.client.authentication.proxy.api.IAuthenticationService
import com.bralevo.ums.common.types.authentication.notification.NotifyActionOpenInfo
import com.bralevo.ums.gateway.authentication.messages.UMSGW_NotifyActionOpenNotification
import com.bralevo.ums.gateway.authentication.messages.UMSGW_ShowMessageNotification
import com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionResponse
import com.bralevo.unified.commons.model.windowsession.WindowSessionNotification
import com.bralevo.unified.utils.Logger

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.UUID

/**
 * network is internal rather than private, so code in the same module can reach it; userService is
 * only a constructor parameter, captured by the handlers and the init block.
 */
class WindowSessionServiceImpl(
    internal val network: Network, userService: UserService, private val repository: Repository
) : WindowSessionService {
    /**
     * Set to true after the first successful session start and never reset here, so re-subscribe
     * events arriving before any session has started do not register handlers.
     */
    private var wasSubscribed = false

    /**
     * The getter builds a new observeOn chain on each read, so subscribers receive emissions on
     * the Android main thread. Because the source is a PublishSubject, a subscriber only sees
     * notifications emitted after it subscribes.
     */
    override val bonusNotificationObservable: Observable<BonusNotification>
        get() = openNotificationSubject.observeOn(AndroidSchedulers.mainThread())

    /**
     * Shared sink for every handleMessage overload; onNext is called on whichever thread delivers
     * the network event.
     */
    private val openNotificationSubject = PublishSubject.create<BonusNotification>()
    /**
     * Emits true for each LoggedIn event and false for every other login state; exposed without a
     * scheduler, so observers run on the thread that emits the login event.
     */
    private val userStateSubject = PublishSubject.create<Boolean>()

    override val userStateObservable: Observable<Boolean>
        get() = userStateSubject

    /**
     * Rebuilt from the repository on every read: the default balance type comes first, then the
     * keys of the balances map in its iteration order. For example, default "A" with keys {"B",
     * "C"} gives ["A", "B", "C"], and a default that is also a key appears twice.
     */
    private val balanceTypes: List<String>
        get() {
            val types = ArrayList<String>()
            types.add(repository.configs.licenseeSettings.defaultBalanceType)
            types.addAll(repository.configs.licenseeSettings.balances.keys)
            return types
        }

    /**
     * A missing tag list becomes an empty list, so the session request always carries a non-null
     * list.
     */
    private val playerTags: List<String>
        get() = repository.configs.regulationType.playerTags.orEmpty()

    /**
     * One notification can drive several outputs: a bonus dialog through handleMessage, a
     * business-phase update, a player-tag change and an IP change. Each is checked independently,
     * so any combination can fire for a single notification.
     */
    private val actionOpenNotificationIEventHandle = object : IEventHandler<UMSGW_NotifyActionOpenNotification> {
        override fun onEvent(notification: UMSGW_NotifyActionOpenNotification) {
            val data = notification.data
            handleMessage(data)
            if (data != null && data.action != null
                && data.action.actionPlayerInfoChangeInfo != null
                && data.action.actionPlayerInfoChangeInfo.playerData != null
            ) {
                // The phase is looked up in the player data map under the ACCOUNT_BUSINESS_PHASE
                // info name; a missing key yields null and nothing is pushed.
                val phase = data.action.actionPlayerInfoChangeInfo.playerData[PlayerInfo.ACCOUNT_BUSINESS_PHASE.infoName]
                if (phase != null) {
                    userService.accountBusinessPhaseSubject.onNext(phase)
                }
            }
            // Tag changes are read from the notification part of the payload, not from the action
            // part used by the checks above and below.
            if (notification.data != null && notification.data.notification != null
                && notification.data.notification.notificationPlayerTagChangeInfo != null
            ) {
                val tagsChange = notification.data.notification.notificationPlayerTagChangeInfo
                userService.playerTagsChangeSubject.onNext(tagsChange)
            }
            if (notification.data != null && notification.data.action != null
                && notification.data.action.actionIpChangedInfo != null
            ) {
                userService.ipChangedSubject.onNext(notification.data.action.actionIpChangedInfo)
            }
        }
    }

    private val acceptDialogNotificationIEventHandler = object : IEventHandler<AcceptDialogNotification> {
        override fun onEvent(notification: AcceptDialogNotification) {
            Logger.i("AcceptDialogNotification: $notification")
            handleMessage(notification)
        }
    }

    private val showMessageNotificationEventHandler = object : IEventHandler<UMSGW_ShowMessageNotification> {
        override fun onEvent(notification: UMSGW_ShowMessageNotification) {
            Logger.i("ShowMessageNotification: $notification")
            handleMessage(notification)
        }
    }

    private val dialogMessageResponseIEventHandler = object : IEventHandler<DialogMessageResponse> {
        override fun onEvent(response: DialogMessageResponse) {
            Logger.i("DialogMessageResponse: $response")
            handleMessage(response)
        }
    }

    /**
     * When invoked, all waiting dialogs are emitted before any waiting dialog messages, each in
     * list order; a null data payload emits nothing.
     */
    private val waitingMessagesResponseIEventHandler = object : IEventHandler<WaitingMessagesResponse> {
        override fun onEvent(response: WaitingMessagesResponse) {
            if (response.data != null) {
                for (messageData in response.data.waitingDialogs) {
                    handleMessage(messageData)
                }

                for (messageData in response.data.waitingDialogMessages) {
                    handleMessage(messageData)
                }
            }
        }
    }


    /**
     * A failed session start is logged and replaced by an empty stream inside flatMap, so the
     * outer login subscription survives and the next LoggedIn event tries again.
     */
    init {
        // Every login event updates the user state, but only LoggedIn (one a login, and one each
        // re-login on a new connection) continues to the session start.
        userService.loginEventObservable
            .doOnNext { event -> userStateSubject.onNext(event.loginState == LoginState.LoggedIn) }
            .filter(getUserEventFilter(LoginState.LoggedIn))
            .flatMap { loginEvent ->
                startWindowSession().toObservable()
                    .doOnError { error -> Logger.e(error) }
                    .onErrorResumeNext(Observable.empty<WindowSessionData>())
            }
            .subscribe(Consumer<WindowSessionData> { result ->
                wasSubscribed = true
                // Reached on every successful session start, not only the first; subscribe()
                // removes each handler before registering it again.
                subscribe()
            }, Consumer<Throwable> { error -> Logger.e(error) })
        // The emitted string is ignored; the event only triggers re-registration, and only once a
        // session has started.
        network.reSubscribeEventObservable.subscribe(Consumer<String> {
            if (wasSubscribed) {
                subscribe()
            }
        })
    }

    /**
     * Each of the four handlers is removed before it is registered, so this can run on every login
     * and every reconnect without adding a second registration through this method.
     */
    override fun subscribe() {
        network.networkManager.removeHandler(
            actionOpenNotificationIEventHandle,
            UMSGW_NotifyActionOpenNotification::class.java
        )
        network.networkManager.removeHandler(acceptDialogNotificationIEventHandler, AcceptDialogNotification::class.java)
        network.networkManager.removeHandler(dialogMessageResponseIEventHandler, DialogMessageResponse::class.java)
        network.networkManager.removeHandler(
            showMessageNotificationEventHandler,
            UMSGW_ShowMessageNotification::class.java
        )
        network.networkManager.registerEventHandler(
            actionOpenNotificationIEventHandle,
            UMSGW_NotifyActionOpenNotification::class.java
        )
        network.networkManager.registerEventHandler(
            acceptDialogNotificationIEventHandler,
            AcceptDialogNotification::class.java
        )
        network.networkManager.registerEventHandler(dialogMessageResponseIEventHandler, DialogMessageResponse::class.java)
        network.networkManager.registerEventHandler(
            showMessageNotificationEventHandler,
            UMSGW_ShowMessageNotification::class.java
        )
    }

    /**
     * Builds a predicate that matches one login state exactly; the init block uses it with
     * LoggedIn.
     */
    private fun getUserEventFilter(loginState: LoginState): Predicate<LoginEvent> {
        return Predicate { event -> event.loginState == loginState }
    }

    /**
     * With no connection the method returns without sending anything; otherwise only the accept
     * flag and the dialog id reach the authentication service.
     */
    override fun acceptDialog(accept: Boolean, dialog: WindowSessionNotification) {
        if (!network.networkManager.hasConnection()) {
            return
        }
        val authenticationService = network.networkManager.getServiceImplementation(IAuthenticationService::class.java)
        authenticationService.submitDialog(accept, dialog.dialogId)
    }

    /**
     * Wraps the request/response exchange in a Single. With no connection the lambda returns
     * without calling the emitter, so this Single emits nothing and the login chain does not reach
     * subscribe() for that event.
     */
    private fun startWindowSession(): Single<WindowSessionData> {
        return Single.create { singleSubscriber ->
            if (!network.networkManager.hasConnection()) {
                return@create
            }

            val implementation = network.networkManager.getServiceImplementation(WindowSessionAuthService::class.java)

            // Built once, so the value passed to onSuccess is the same object whose fields went
            // into the request, including its random session id.
            val data: WindowSessionData = createWindowSessionData()

            // Both response handlers are registered before the request is sent, so a reply that
            // arrives quickly still finds a handler.
            network.networkManager.registerEventHandler(object :
                IEventHandler<UMSGW_StartWindowSessionResponse> {
                override fun onEvent(response: UMSGW_StartWindowSessionResponse) {
                    // Handlers for both response types are cleared before emitting, so a later
                    // response of either type does not reach this finished exchange.
                    network.networkManager.clearMessageHandlers(
                        UMSGW_StartWindowSessionResponse::class.java
                    )
                    network.networkManager.clearMessageHandlers(
                        UMSGW_StartWindowSessionErrorResponse::class.java
                    )
                    singleSubscriber.onSuccess(data)
                }
            }, UMSGW_StartWindowSessionResponse::class.java)

            network.networkManager.registerEventHandler(object :
                IEventHandler<UMSGW_StartWindowSessionErrorResponse> {
                override fun onEvent(response: UMSGW_StartWindowSessionErrorResponse) {
                    network.networkManager.clearMessageHandlers(
                        UMSGW_StartWindowSessionErrorResponse::class.java
                    )
                    // The error carries only the text of the response data; in the init block it
                    // is logged and replaced by an empty stream.
                    singleSubscriber.onError(
                        WindowSessionService.WindowSessionException(
                            response.data.toString()
                        )
                    )
                }
            }, UMSGW_StartWindowSessionErrorResponse::class.java)

            // gameType and subBonusEvents are not set in createWindowSessionData, so they carry
            // whatever the builder leaves in them.
            implementation.startWindowSession(
                data.sessionId,
                data.name,
                data.gameType,
                data.subBalanceTypes,
                data.subActionTypes,
                data.subRequestedPlayerData,
                data.subBonusEvents,
                data.subPlayerTagsData
            )
        }
    }

    /**
     * Each call produces a fresh random session id and subscribes to four action types, the
     * configured balance types and the player tags. It also requests the single player data id in
     * the list.
     */
    internal fun createWindowSessionData(): WindowSessionData {
        return WindowSessionData.Builder()
            .setSessionId(UUID.randomUUID().toString())
            .setName("Lobby")
            .setSubActionTypes(
                listOf(
                    "bonus:2",
                    "alert",
                    "rg:realitycheck",
                    "ip-changed"
                )
            )
            .setSubBalanceTypes(balanceTypes)
            .setSubRequestedPlayerData(listOf(106))
            .setPlayerTagsData(playerTags)
            .createData()
    }

    /**
     * A dialog message is shown as information only: canAccept is false and hasGames is true
     * regardless of content. Logging runs before the null check, so a null response logs "null".
     */
    private fun handleMessage(messageResponse: DialogMessageResponse?) {
        Logger.d(messageResponse.toString())
        if (messageResponse != null && messageResponse.data != null) {
            val data = messageResponse.data
            val message = data.message
            openNotificationSubject.onNext(
                BonusNotification(
                    data.dialogId,
                    canAccept = false,
                    message = message,
                    hasGames = true,
                    params = data.params
                )
            )
        }
    }

    /**
     * Expects at least four parameters: the message at index 0, the confirmation flag at index 2
     * and the games flag at index 3. The whole list is forwarded as params, and fewer than four
     * parameters drops the notification.
     */
    private fun handleMessage(messageResponse: AcceptDialogNotification?) {
        if (messageResponse != null && messageResponse.data != null) {
            val acceptDialogNotificationInfo = messageResponse.data
            if (acceptDialogNotificationInfo.parameters != null) {
                if (acceptDialogNotificationInfo.parameters.size >= MESSAGE_WITH_GAMES_PARAMS_SIZE) {
                    val message = acceptDialogNotificationInfo.parameters[MESSAGE_POSITION]
                    var canAccept = false
                    var hasGames = false
                    // Example: ["Hi","x","0","1"] gives canAccept true and hasGames true, while
                    // ["Hi","x","1","0"] gives both false. If index 2 is not a number, the
                    // exception skips the games check as well, leaving both false. If only index 3
                    // fails, canAccept keeps its parsed value, and the notification is emitted
                    // either way.
                    try {
                        canAccept =
                            acceptDialogNotificationInfo.parameters[MESSAGE_CONFIRMATION_POSITION].toInt() == MESSAGE_CONFIRMATION
                        hasGames =
                            acceptDialogNotificationInfo.parameters[MESSAGE_WITH_GAMES_POSITION].toInt() == MESSAGE_HAS_GAMES
                    } catch (e: Exception) {
                        Logger.e(e)
                    }

                    val notification = BonusNotification(
                        acceptDialogNotificationInfo.dialogID,
                        canAccept,
                        message,
                        acceptDialogNotificationInfo.parameters
                    )
                    // hasGames is assigned after construction because the constructor call above
                    // passes only the positional fields.
                    notification.hasGames = hasGames
                    openNotificationSubject.onNext(notification)

                }
            }
        }
    }

    /**
     * Messages with empty text are dropped; the template id fills the dialog id and no parameters
     * are attached.
     */
    private fun handleMessage(messageResponse: UMSGW_ShowMessageNotification?) {
        if (messageResponse != null && messageResponse.data != null) {
            val showMessageNotificationInfo = messageResponse.data
            if (showMessageNotificationInfo.message.isNotEmpty()) {
                openNotificationSubject.onNext(
                    BonusNotification(
                        showMessageNotificationInfo.templateId,
                        canAccept = false,
                        message = showMessageNotificationInfo.message,
                        params = ArrayList()
                    )
                )
            }
        }
    }

    /**
     * Needs at least two extra params because the message is read from index 1. The full list is
     * forwarded and the dialog is marked acceptable.
     */
    private fun handleMessage(messageResponse: WaitingDialogData?) {
        if (messageResponse != null && messageResponse.extraParams != null && messageResponse.extraParams.size > 1) {
            val message = messageResponse.extraParams[1] as String
            openNotificationSubject.onNext(
                BonusNotification(
                    messageResponse.dialogId,
                    canAccept = true,
                    message = message,
                    params = messageResponse.extraParams
                )
            )
        }
    }

    /**
     * The message id fills the dialog id slot, and these entries are marked as not acceptable.
     */
    private fun handleMessage(messageResponse: WaitingDialogMessageData?) {
        if (messageResponse != null) {
            openNotificationSubject.onNext(
                BonusNotification(
                    messageResponse.messageId,
                    canAccept = false,
                    message = messageResponse.message,
                    params = ArrayList()
                )
            )
        }
    }

    /**
     * Both bonus variants may be present in one action. In that case the confirmable one is
     * emitted first and the no-confirmation one second, each with empty params.
     */
    private fun handleMessage(messageResponse: NotifyActionOpenInfo?) {
        if (messageResponse != null && messageResponse.action != null) {
            if (messageResponse.action.bonusNotificationInfo != null) {
                val message = messageResponse.action.bonusNotificationInfo.message
                openNotificationSubject.onNext(
                    BonusNotification(
                        dialogId = messageResponse.action.bonusNotificationInfo.dialogId,
                        canAccept = true,
                        message = message,
                        params = ArrayList()
                    )
                )
            }
            if (messageResponse.action.bonusNoConfirmationNotificationInfo != null) {
                val message = messageResponse.action.bonusNoConfirmationNotificationInfo.message
                openNotificationSubject.onNext(
                    BonusNotification(
                        dialogId = messageResponse.action.bonusNoConfirmationNotificationInfo.dialogId,
                        canAccept = false,
                        message = message,
                        params = ArrayList()
                    )
                )
            }
        }
    }

    /**
     * Index and value rules for the AcceptDialogNotification parameter list: a confirmation value
     * of 0 sets canAccept, and a games value of 1 sets hasGames.
     */
    companion object {
        private val MESSAGE_CONFIRMATION = 0
        private val MESSAGE_POSITION = 0
        private val MESSAGE_WITH_GAMES_PARAMS_SIZE = 4
        private val MESSAGE_CONFIRMATION_POSITION = 2
        private val MESSAGE_WITH_GAMES_POSITION = 3
        private val MESSAGE_HAS_GAMES = 1
    }
}
