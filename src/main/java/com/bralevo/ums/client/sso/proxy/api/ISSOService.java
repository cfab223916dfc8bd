/*
 * Declares the single sign-on calls, bound in the same way: @RequestPOJO names the request class
 * and @BindToMethod names a setter for each parameter.
 */
package com.bralevo.ums.client.sso.proxy.api;

import com.bralevo.core.client.api.annotations.BindToMethod;
import com.bralevo.core.client.api.annotations.RequestPOJO;
import com.bralevo.middle.ums.message.GetPlayerInfoRequest;
import com.bralevo.ums.gateway.sso.messages.UMSGW_GetTemporaryAuthenticationTokenRequest;

/**
 * The UMS gateway's single sign-on service.
 */
public interface ISSOService {

    /**
     * systemId is a boxed Long, so null may be passed, while realMode is a primitive int.
     */
    @RequestPOJO(UMSGW_GetTemporaryAuthenticationTokenRequest.class)
    void PASAPI_GetTemporaryAuthenticationToken(@BindToMethod("setSystemId") Long systemId, @BindToMethod("setServiceType") String serviceType,
                                                @BindToMethod("setSessionToken") String sessionToken, @BindToMethod("setCasinoName") String casinoName,
                                                @BindToMethod("setUserName") String userName, @BindToMethod("setRealMode") int realMode);

    /**
     * Binds no parameters.
     */
    @RequestPOJO(GetPlayerInfoRequest.class)
    void getPlayerInfo();
}
