/*
 * Response message carrying a RouletteReadClientParamInfo payload under its own MessagesEnumCasino
 * ID; the one-argument constructor supplies the payload at creation, the no-argument constructor
 * passes only the ID.
 */
package com.bralevo.casino.gateway.game.messages.ro;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.RouletteReadClientParamInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * A stored client parameter.
 */
public class RouletteReadClientParamResponse extends DataResponseMessage<RouletteReadClientParamInfo> {

    public static final int ID = MessagesEnumCasino.CasinoRouletteReadClientParamResponse.getId();

    public RouletteReadClientParamResponse() {
        super(ID);
    }

    public RouletteReadClientParamResponse(RouletteReadClientParamInfo data) {
        super(ID, data);
    }
}
