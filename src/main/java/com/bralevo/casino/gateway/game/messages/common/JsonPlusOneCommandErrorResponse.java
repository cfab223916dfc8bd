/*
 * Response message carrying a JsonPlusOneCommandError as data, with an ID from MessagesEnumCasino
 * and an explicit serialVersionUID.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.JsonPlusOneCommandError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class JsonPlusOneCommandErrorResponse extends DataResponseMessage<JsonPlusOneCommandError>{
    /**
     * If the parent is Serializable, Java serialization compares this value and rejects streams
     * written with a different one.
     */
    private static final long serialVersionUID = 2326551327312466270L;

    public static final int ID = MessagesEnumCasino.CasinoJsonPlusOneCommandErrorResponse.getId();

    public JsonPlusOneCommandErrorResponse() {
        super(ID);
    }

    public JsonPlusOneCommandErrorResponse(JsonPlusOneCommandError error) {
        super(ID, error);
    }
}
