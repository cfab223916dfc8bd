/*
 * Request message naming one parameter key as a plain string; it extends RequestMessage directly,
 * so unlike the AbstractGameRequest subclasses it has no gameCode, and toString prints the key
 * before the superclass's text.
 */
package com.bralevo.casino.gateway.game.messages.ro;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.RequestMessage;

/**
 * Asks for a stored client parameter.
 */
public class RouletteReadClientParamRequest extends RequestMessage {

    public static final int ID = MessagesEnumCasino.CasinoRouletteReadClientParamRequest.getId();

    private String paramKey;

    public RouletteReadClientParamRequest() {
        super(ID);
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    @Override
    public String toString() {
        return "RouletteReadClientParamRequest [" + "paramKey=" + paramKey + ", " + super.toString() + "]";
    }
}
