/*
 * Declares the client's calls to the casino gateway's authentication service as interface methods
 * with no body. Each method carries @RequestPOJO naming a request message class, and each
 * parameter carries @BindToMethod naming the setter of that class it is meant to fill. Arguments
 * therefore reach their fields by parameter position, not by setter name. Every method returns
 * void, so a call hands no reply back to its caller.
 */
package com.bralevo.casino.client.authentication.proxy.api;

import com.bralevo.core.client.api.annotations.BindToMethod;
import com.bralevo.core.client.api.annotations.RequestPOJO;
import com.bralevo.casino.gateway.authentication.messages.StatCollectRequest;
import com.bralevo.system.gateway.security.authentication.messages.LoginRequest;
import com.bralevo.system.gateway.security.authentication.messages.LogoutRequest;

/**
 * The casino gateway's authentication service.
 */
public interface IAuthenticationService {

    /**
     * Logs in with a user name and a token rather than a password; both are plain Strings, so
     * swapping them at a call site still compiles.
     */
    @RequestPOJO(LoginRequest.class)
    void loginWithToken(@BindToMethod("setUserName") String userName, @BindToMethod("setToken") String token);

    /**
     * The reason goes to setReason as a bare int code; no constants or range for it are declared
     * here.
     */
    @RequestPOJO(LogoutRequest.class)
    void logout(@BindToMethod("setReason") int reason);

    /**
     * Takes twenty client statistics in one call. The flags javaEnabled, touch and cookiesEnabled
     * are ints rather than booleans, and both memory sizes are longs. Most parameters are Strings,
     * so swapping two of them at a call site compiles without error and sends the values under the
     * wrong setters.
     */
    @RequestPOJO(StatCollectRequest.class)
    void statCollect(@BindToMethod("setBrowser") String browser, @BindToMethod("setCpuCores") int cpuCores,
                     @BindToMethod("setCpuType") String cpuType, @BindToMethod("setFlashVersion") String flashVersion,
                     @BindToMethod("setClientPlatform") String clientPlatform, @BindToMethod("setJavaEnabled") int javaEnabled,
                     @BindToMethod("setTotalMemory") long totalMemory, @BindToMethod("setFreeMemory") long freeMemory,
                     @BindToMethod("setGpu") String gpu, @BindToMethod("setLanguage") String language,
                     @BindToMethod("setRenderer") String renderer, @BindToMethod("setPlugins") String plugins,
                     @BindToMethod("setTouch") int touch, @BindToMethod("setOsVersion") String osVersion,
                     @BindToMethod("setResolution") String resolution, @BindToMethod("setClientVersion") String clientVersion,
                     @BindToMethod("setClientTime") String clientTime, @BindToMethod("setTimeZone") String timeZone,
                     @BindToMethod("setCookiesEnabled") int cookiesEnabled, @BindToMethod("setReferrer") String referrer);
}
