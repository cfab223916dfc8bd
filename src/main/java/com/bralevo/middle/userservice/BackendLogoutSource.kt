package com.bralevo.middle.userservice

import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import java.util.concurrent.TimeUnit

/**
 * Closes the UMS session, then switches the client to logged out whether the server answered or
 * not.
 */
internal class BackendLogoutSource(private val userService: UserServiceImpl) : CompletableSource {

    override fun subscribe(observer: CompletableObserver) {
        // Errors, and no answer within TIMEOUT_SECONDS, count as done, so the client goes logged
        // out once the call ends.
        userService.umsService.logout()
            .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .onErrorComplete()
            .doOnComplete { userService.switchStateToLoggedOut() }
            .subscribe(observer)
    }

    companion object {
        private const val TIMEOUT_SECONDS = 10L
    }
}
