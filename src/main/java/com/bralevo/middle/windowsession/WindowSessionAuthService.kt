/*
 * Declares a call for starting a window session. The method is annotated with
 * UMSGW_StartWindowSessionRequest as its request class, and each parameter is annotated with the
 * name of a setter on that request. Because it extends IAuthenticationService, an implementation
 * also provides that interface's members.
 */
package com.bralevo.middle.windowsession

import com.bralevo.core.client.api.annotations.BindToMethod
import com.bralevo.core.client.api.annotations.RequestPOJO
import com.bralevo.ums.client.authentication.proxy.api.IAuthenticationService
import com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionRequest

interface WindowSessionAuthService : IAuthenticationService {
    @RequestPOJO(UMSGW_StartWindowSessionRequest::class)
    fun startWindowSession(
        @BindToMethod("setWindowSessionId") windowSessionId: String?,
        @BindToMethod("setName") name: String?,
        @BindToMethod("setGameType") gameType: String?,
        @BindToMethod("setSubscriptionBalanceTypes") subscriptionBalanceTypes: List<String>?,
        @BindToMethod("setSubscriptionActionTypes") subscriptionActionTypes: List<String>?,
        @BindToMethod("setSubscriptionRequestedPlayerData") subscriptionRequestedPlayerData: List<Int>?,
        @BindToMethod("setSubscriptionBonusEvents") subscriptionBonusEvents: List<String>?,
        @BindToMethod("setSubscriptionTags") subscriptionTags: List<String>?,
    )
}
