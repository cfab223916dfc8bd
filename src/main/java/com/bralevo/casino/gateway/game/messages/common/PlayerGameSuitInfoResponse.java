/*
 * Response message carrying a PlayerGameSuitInfo payload under its own MessagesEnumCasino ID, read
 * once at class initialization; the two constructors differ only in whether the payload is
 * supplied.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.response.PlayerGameSuitInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * The player's game suite state.
 */
public class PlayerGameSuitInfoResponse extends DataResponseMessage<PlayerGameSuitInfo> {

    public static final int ID = MessagesEnumCasino.CasinoPlayerGameSuitInfoResponse.getId();

    public PlayerGameSuitInfoResponse() {
        super(ID);
    }

    public PlayerGameSuitInfoResponse(PlayerGameSuitInfo data) {
        super(ID, data);
    }
}
