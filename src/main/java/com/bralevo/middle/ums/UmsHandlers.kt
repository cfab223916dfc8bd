/*
 * Builds IEventHandler lambdas that settle an RxJava emitter from a gateway answer. Each request
 * gets a success handler and an error handler around the same emitter, so whichever answer comes
 * first decides the outcome. Successes go through onSuccess or onComplete. Refusals go through
 * tryOnError with errorOf, which does not pass the error to RxJava's global handler when the
 * subscriber has already disposed.
 */
package com.bralevo.middle.ums

import com.bralevo.casino.gateway.game.messages.BonusDetailErrorResponse
import com.bralevo.casino.gateway.game.messages.BonusDetailResponse
import com.bralevo.casino.gateway.game.messages.ExtendedGameAdvisorResponse
import com.bralevo.casino.gateway.game.messages.WaitingMessagesErrorResponse
import com.bralevo.casino.gateway.game.messages.WaitingMessagesResponse
import com.bralevo.core.client.api.IEventHandler
import com.bralevo.core.messages.api.DataResponseMessage
import com.bralevo.core.messages.api.ErrorInfo
import com.bralevo.core.messages.api.Message
import com.bralevo.middle.model.gameadvisor.GameAdvisorData
import com.bralevo.middle.userservice.SessionToken
import com.bralevo.ums.common.types.authentication.response.LoginInfo
import com.bralevo.ums.common.types.authentication.response.RegisterPushApplicationInfo
import com.bralevo.ums.gateway.authentication.messages.UMSGW_ForgotUsernameErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_ForgotUsernameResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginAgeVerificationResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_RegisterPushApplicationErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_RegisterPushApplicationResponse
import com.bralevo.unified.commons.model.message.ToasterWaitingMessage
import com.bralevo.unified.commons.model.message.WaitingMessage
import com.bralevo.unified.network.NCNetworkManager
import com.google.gson.Gson
import io.reactivex.CompletableEmitter
import io.reactivex.SingleEmitter
import com.bralevo.unified.commons.model.message.Message as WaitingMessageItem

// The handlers UmsService registers for the answers to its requests. Those given the network
// manager take their request's handlers off it when the answer comes; the login ones stay and
// settle only the login that registered them.

internal const val PRODUCT_ID = "Casino"
internal const val DEVICE_TYPE = "mobile"
/** Seconds between the session timer notifications UMS sends. */
internal const val SESSION_TIMER_INTERVAL = 60

/**
 * Generic over the response class, so that any login answer carrying LoginInfo can settle the
 * Single; missing data gives a SessionToken with a null token and null info.
 */
internal fun <T : DataResponseMessage<LoginInfo>> loginResponseHandler(emitter: SingleEmitter<SessionToken>) =
    IEventHandler<T> { response -> emitter.onSuccess(SessionToken(response.data?.sessionToken, response.data)) }

/**
 * The login that follows accepting terms and conditions settles the Single just as a plain login
 * does.
 */
internal fun afterTermsAndConditionsLoginResponseHandler(emitter: SingleEmitter<SessionToken>) =
    loginResponseHandler<com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginPOSTAfterTermsResponse>(emitter)

/**
 * Missing error data still fails the Single, with an Exception whose message is null.
 */
internal fun loginErrorResponseHandler(emitter: SingleEmitter<SessionToken>) =
    IEventHandler<UMSGW_LoginErrorResponse> { response -> emitter.tryOnError(errorOf(response.data)) }

/**
 * An age verification answer fails the login, with the server's message.
 */
internal fun loginAgeVerificationResponseHandler(emitter: SingleEmitter<SessionToken>) =
    IEventHandler<UMSGW_LoginAgeVerificationResponse> { response -> emitter.tryOnError(errorOf(response.data)) }

internal fun restoreUsernameHandler(networkManager: NCNetworkManager, emitter: CompletableEmitter) =
    IEventHandler<UMSGW_ForgotUsernameResponse> {
        // Both classes are cleared before settling. If a subscriber sends the next request from
        // its callback, its fresh handlers are registered after this clear and survive it.
        networkManager.clearHandlers(UMSGW_ForgotUsernameResponse::class.java, UMSGW_ForgotUsernameErrorResponse::class.java)
        emitter.onComplete()
    }

internal fun restoreUsernameErrorHandler(networkManager: NCNetworkManager, emitter: CompletableEmitter) =
    IEventHandler<UMSGW_ForgotUsernameErrorResponse> { response ->
        networkManager.clearHandlers(UMSGW_ForgotUsernameResponse::class.java, UMSGW_ForgotUsernameErrorResponse::class.java)
        // Clearing both classes leaves no handler of this request behind for the next one's
        // answer.
        emitter.tryOnError(errorOf(response.data))
    }

internal fun registerPushApplicationHandler(networkManager: NCNetworkManager, emitter: SingleEmitter<RegisterPushApplicationInfo>) =
    IEventHandler<UMSGW_RegisterPushApplicationResponse> { response ->
        networkManager.clearHandlers(UMSGW_RegisterPushApplicationResponse::class.java, UMSGW_RegisterPushApplicationErrorResponse::class.java)
        emitter.onSuccess(response.data)
    }

internal fun registerPushApplicationErrorHandler(networkManager: NCNetworkManager, emitter: SingleEmitter<RegisterPushApplicationInfo>) =
    IEventHandler<UMSGW_RegisterPushApplicationErrorResponse> { response ->
        networkManager.clearHandlers(UMSGW_RegisterPushApplicationResponse::class.java, UMSGW_RegisterPushApplicationErrorResponse::class.java)
        emitter.tryOnError(errorOf(response.data))
    }

/**
 * Only one class is cleared: no error answer is handled for this request.
 */
internal fun gameAdvisorHandler(networkManager: NCNetworkManager, emitter: SingleEmitter<GameAdvisorData>) =
    IEventHandler<ExtendedGameAdvisorResponse> { response ->
        networkManager.clearHandlers(ExtendedGameAdvisorResponse::class.java)
        try {
            // Gson returns null for a null JSON string; that case yields an empty GameAdvisorData.
            emitter.onSuccess(Gson().fromJson(response.data.gameAdvisorJson, GameAdvisorData::class.java) ?: GameAdvisorData())
        } catch (e: RuntimeException) {
            // Malformed JSON makes Gson throw a RuntimeException, which fails the Single instead
            // of escaping the handler.
            emitter.tryOnError(e)
        }
    }

/**
 * Waiting dialogs and messages each become a WaitingMessage (a dialog's first extra parameter is
 * its type, the second its text); the toasters together become one ToasterWaitingMessage.
 */
internal fun waitingMessagesHandler(networkManager: NCNetworkManager, emitter: SingleEmitter<List<WaitingMessageItem>>) =
    IEventHandler<WaitingMessagesResponse> { response ->
        networkManager.clearHandlers(WaitingMessagesResponse::class.java, WaitingMessagesErrorResponse::class.java)
        // Order in the list: dialogs, then dialog messages, then at most one toaster entry.
        val messages = ArrayList<WaitingMessageItem>()
        response.data?.waitingDialogs?.forEach {
            // Missing or short extraParams give a null type or text; for example, extraParams [3,
            // "Hi"] gives type "3" and text "Hi".
            messages.add(WaitingMessage(it.dialogId, it.extraParams?.getOrNull(0)?.toString(), it.extraParams?.getOrNull(1)?.toString()))
        }
        // Plain messages have no type, only their text.
        response.data?.waitingDialogMessages?.forEach { messages.add(WaitingMessage(it.messageId, null, it.message)) }
        // Entries without toaster JSON are dropped; no data at all gives an empty list.
        val toasters = response.data?.waitingToasterMessages?.mapNotNull { it.toasterInfoJson }.orEmpty()
        if (toasters.isNotEmpty()) {
            messages.add(ToasterWaitingMessage(ArrayList(toasters)))
        }
        // The list may be empty; that is a success, not an error.
        emitter.onSuccess(messages)
    }

internal fun waitingMessagesErrorHandler(networkManager: NCNetworkManager, emitter: SingleEmitter<List<WaitingMessageItem>>) =
    IEventHandler<WaitingMessagesErrorResponse> { response ->
        networkManager.clearHandlers(WaitingMessagesResponse::class.java, WaitingMessagesErrorResponse::class.java)
        // Same clearing as the success handler, before failing the Single.
        emitter.tryOnError(errorOf(response.data))
    }

/**
 * The whole response goes on, not just its data.
 */
internal fun bonusDetailsResponseHandler(networkManager: NCNetworkManager, emitter: SingleEmitter<BonusDetailResponse>) =
    IEventHandler<BonusDetailResponse> { response ->
        networkManager.clearHandlers(BonusDetailResponse::class.java, BonusDetailErrorResponse::class.java)
        emitter.onSuccess(response)
    }

internal fun bonusDetailsErrorHandler(networkManager: NCNetworkManager, emitter: SingleEmitter<BonusDetailResponse>) =
    IEventHandler<BonusDetailErrorResponse> { response ->
        networkManager.clearHandlers(BonusDetailResponse::class.java, BonusDetailErrorResponse::class.java)
        emitter.tryOnError(errorOf(response.data))
    }

/**
 * Calls clearMessageHandlers once per class, in the order given.
 */
private fun NCNetworkManager.clearHandlers(vararg messageClasses: Class<out Message>) =
    messageClasses.forEach { clearMessageHandlers(it) }

/**
 * The server's refusal, with its message as the one the player sees.
 */
private fun errorOf(error: ErrorInfo?) = Exception(error?.errorMessage)
