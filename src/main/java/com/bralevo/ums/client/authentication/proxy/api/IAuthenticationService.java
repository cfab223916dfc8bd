/*
 * Declares the authentication calls as a proxy interface. Each method names its request class in
 * @RequestPOJO, and each parameter names a setter of that class in @BindToMethod. Every method
 * returns void, so no answer comes back through these calls.
 */
package com.bralevo.ums.client.authentication.proxy.api;

import com.bralevo.core.client.api.annotations.BindToMethod;
import com.bralevo.core.client.api.annotations.RequestPOJO;
import com.bralevo.ums.gateway.authentication.messages.UMSGW_AcceptTermsAndConditionsRequest;
import com.bralevo.ums.gateway.authentication.messages.UMSGW_ForgotUsernameRequest;
import com.bralevo.ums.gateway.authentication.messages.UMSGW_GetDynamicBalancesRequest;
import com.bralevo.ums.gateway.authentication.messages.UMSGW_GetPlayerLoginInfoRequest;
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginPOSTRequest;
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginWithExternalTokenPOSTRequest;
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginWithTempTokenPOSTRequest;
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LogoutRequest;
import com.bralevo.ums.gateway.authentication.messages.UMSGW_RegisterPushApplicationRequest;
import com.bralevo.ums.gateway.authentication.messages.UMSGW_SubmitDialogRequest;

import java.util.List;

/**
 * The UMS gateway's authentication service.
 */
public interface IAuthenticationService {

    /**
     * Logs in with casino, user name and password. It also sends the product id, the device type
     * and the session timer interval as an int.
     */
    @RequestPOJO(UMSGW_LoginPOSTRequest.class)
    void login(@BindToMethod("setCasinoName") String casinoName, @BindToMethod("setUserName") String userName,
               @BindToMethod("setPassword") String password, @BindToMethod("setProductId") String productId,
               @BindToMethod("setDeviceType") String deviceType, @BindToMethod("setSessionTimerInterval") int sessionTimerInterval);

    /**
     * The parameter order differs from login: the user name and token come first, and the casino
     * name comes after them.
     */
    @RequestPOJO(UMSGW_LoginWithTempTokenPOSTRequest.class)
    void loginWithTempToken(@BindToMethod("setUserName") String userName, @BindToMethod("setToken") String token,
                            @BindToMethod("setCasinoName") String casinoName, @BindToMethod("setProductId") String productId,
                            @BindToMethod("setSessionTimerInterval") int sessionTimerInterval);

    /**
     * Uses the same order as login, but an external token and a login type take the place of the
     * password.
     */
    @RequestPOJO(UMSGW_LoginWithExternalTokenPOSTRequest.class)
    void loginWithExternalToken(@BindToMethod("setCasinoName") String casinoName, @BindToMethod("setUserName") String userName,
                                @BindToMethod("setExternalToken") String externalToken, @BindToMethod("setLoginType") String loginType,
                                @BindToMethod("setProductId") String productId, @BindToMethod("setDeviceType") String deviceType,
                                @BindToMethod("setSessionTimerInterval") int sessionTimerInterval);

    /**
     * The version reference names which terms the player accepts.
     */
    @RequestPOJO(UMSGW_AcceptTermsAndConditionsRequest.class)
    void acceptTermsAndConditions(@BindToMethod("setVersionReference") String versionReference);

    /**
     * Binds no parameters, so no request field is set from here.
     */
    @RequestPOJO(UMSGW_LogoutRequest.class)
    void logout();

    /**
     * The date of birth is passed as a plain String, so the caller must supply whatever format the
     * request class expects.
     */
    @RequestPOJO(UMSGW_ForgotUsernameRequest.class)
    void forgotUsername(@BindToMethod("setDateOfBirth") String dateOfBirth, @BindToMethod("setEmail") String email,
                        @BindToMethod("setCasinoName") String casinoName);

    /**
     * The flag chooses whether the last login is asked for.
     */
    @RequestPOJO(UMSGW_GetPlayerLoginInfoRequest.class)
    void getPlayerLoginInfo(@BindToMethod("setIncludeLastLogin") boolean includeLastLogin);

    /**
     * sandbox is an int, not a boolean, and it is bound as given.
     */
    @RequestPOJO(UMSGW_RegisterPushApplicationRequest.class)
    void registerPushApplication(@BindToMethod("setApplication") String application, @BindToMethod("setDeviceId") String deviceId,
                                 @BindToMethod("setPushId") String pushId, @BindToMethod("setPlatform") String platform,
                                 @BindToMethod("setSandbox") int sandbox);

    /**
     * The list names the balance types that are asked for.
     */
    @RequestPOJO(UMSGW_GetDynamicBalancesRequest.class)
    void getDynamicBalances(@BindToMethod("setBalanceTypes") List<String> balanceTypes);

    /**
     * accept carries the player's answer to the dialog named by dialogId.
     */
    @RequestPOJO(UMSGW_SubmitDialogRequest.class)
    void submitDialog(@BindToMethod("setAccept") boolean accept, @BindToMethod("setDialogId") String dialogId);
}
