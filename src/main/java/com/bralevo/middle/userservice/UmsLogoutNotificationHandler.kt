/*
 * Switches the client to logged out when UMS sends its logout notification.
 */
package com.bralevo.middle.userservice

import com.bralevo.core.client.api.IEventHandler
import com.bralevo.ums.gateway.authentication.messages.UMSGW_UMSLogoutNotification

/**
 * UMS ended the session: the client goes to logged out.
 */
internal class UmsLogoutNotificationHandler(private val userService: UserServiceImpl) : IEventHandler<UMSGW_UMSLogoutNotification> {

    override fun onEvent(notification: UMSGW_UMSLogoutNotification) {
        // The logged-in check means a notification arriving after logout changes nothing.
        if (userService.repository.userInfo.isLoggedIn) {
            userService.switchStateToLoggedOut()
        }
    }
}
