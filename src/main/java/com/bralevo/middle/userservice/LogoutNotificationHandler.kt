package com.bralevo.middle.userservice

import com.bralevo.core.client.api.IEventHandler
import com.bralevo.system.gateway.security.authentication.messages.LogoutNotification

/**
 * The casino ended the session: the client goes to logged out.
 */
internal class LogoutNotificationHandler(private val userService: UserServiceImpl) : IEventHandler<LogoutNotification> {

    override fun onEvent(notification: LogoutNotification) {
        // A notification that arrives after the client is logged out changes nothing.
        if (userService.repository.userInfo.isLoggedIn) {
            userService.switchStateToLoggedOut()
        }
    }
}
