/*
 * Declares two calls on the casino gateway's roulette service, one reading and one writing a
 * client parameter by key, with the same annotation binding as the other proxy interfaces.
 */
package com.bralevo.casino.client.game.ro.proxy.api;

import com.bralevo.core.client.api.annotations.BindToMethod;
import com.bralevo.core.client.api.annotations.RequestPOJO;
import com.bralevo.casino.gateway.game.messages.ro.RouletteReadClientParamRequest;
import com.bralevo.casino.gateway.game.messages.ro.RouletteWriteClientParamRequest;

/**
 * The casino gateway's roulette service: client parameters stored for the player.
 */
public interface IRouletteService {

    @RequestPOJO(RouletteReadClientParamRequest.class)
    void rouletteReadClientParam(@BindToMethod("setParamKey") String paramKey);

    /**
     * Key and value are plain Strings, so any structure inside the value is up to the caller.
     */
    @RequestPOJO(RouletteWriteClientParamRequest.class)
    void rouletteWriteClientParam(@BindToMethod("setParamKey") String paramKey, @BindToMethod("setParamValue") String paramValue);
}
