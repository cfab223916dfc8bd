/*
 * A request holding one key and one value, both plain strings with no checks; when Connector
 * encodes it, Gson writes them under the names paramKey and paramValue next to ID and umid, and
 * leaves out whichever is null.
 */
package com.bralevo.casino.gateway.game.messages.ro;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.RequestMessage;

/**
 * Stores a client parameter.
 */
public class RouletteWriteClientParamRequest extends RequestMessage {

    /**
     * Resolved once, when the class is initialised, and passed to the superclass by the
     * constructor.
     */
    public static final int ID = MessagesEnumCasino.CasinoRouletteWriteClientParamRequest.getId();

    private String paramKey;
    private String paramValue;

    public RouletteWriteClientParamRequest() {
        super(ID);
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    @Override
    public String toString() {
        return "RouletteWriteClientParamRequest [" + "paramKey=" + paramKey + ", " + "paramValue=" + paramValue + ", " + super.toString() + "]";
    }
}
