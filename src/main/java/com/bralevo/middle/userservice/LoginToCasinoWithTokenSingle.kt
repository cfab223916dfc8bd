/*
 * Turns the callback-driven casino token login into a Single. A one-shot LoginResponse handler is
 * registered before the request goes out, so the answer cannot arrive unheard. The handler is
 * removed on the first response, or on disposal if no response has come.
 */
package com.bralevo.middle.userservice

import com.bralevo.casino.client.authentication.proxy.api.IAuthenticationService
import com.bralevo.core.client.api.IEventHandler
import com.bralevo.system.gateway.security.authentication.messages.LoginResponse
import com.bralevo.unified.network.NCNetworkManager
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Sends the casino login with a token and succeeds on its accepted response, after the client's
 * statistics are sent; a refusal fails with the casino's message.
 */
internal class LoginToCasinoWithTokenSingle(
    private val userService: UserServiceImpl,
    private val networkManager: NCNetworkManager,
    private val authenticationService: IAuthenticationService,
    private val userName: String,
    private val sessionToken: String
) : SingleOnSubscribe<LoginResponse> {

    override fun subscribe(emitter: SingleEmitter<LoginResponse>) {
        val handler = object : IEventHandler<LoginResponse> {
            override fun onEvent(response: LoginResponse) {
                // Removes itself first, so a later LoginResponse never reaches this emitter again.
                networkManager.removeHandler(this, LoginResponse::class.java)
                // Only error code 0 counts as accepted; any other code fails the Single.
                if (response.errorCode == 0) {
                    // Stats go out before onSuccess, so subscribers learn of the success only
                    // after they were sent.
                    userService.sendStats(authenticationService)
                    emitter.onSuccess(response)
                } else {
                    emitter.onError(Exception(userService.getErrorMessage(response.errorCode, response.errorMessage)))
                }
            }
        }
        networkManager.registerEventHandler(handler, LoginResponse::class.java)
        // Disposing before the answer arrives unregisters the handler.
        emitter.setCancellable { networkManager.removeHandler(handler, LoginResponse::class.java) }
        authenticationService.loginWithToken(userName, sessionToken)
    }
}
