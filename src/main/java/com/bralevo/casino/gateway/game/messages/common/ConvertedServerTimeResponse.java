/*
 * Response message carrying a ServerTimeInfo payload under its own MessagesEnumCasino ID; unlike
 * its request it extends DataResponseMessage directly and has no gameCode field.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.response.ServerTimeInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * The server time in the time zone asked for.
 */
public class ConvertedServerTimeResponse extends DataResponseMessage<ServerTimeInfo> {

    public static final int ID = MessagesEnumCasino.CasinoConvertedServerTimeResponse.getId();

    public ConvertedServerTimeResponse() {
        super(ID);
    }

    public ConvertedServerTimeResponse(ServerTimeInfo data) {
        super(ID, data);
    }
}
