/*
 * Response message carrying a GameLimitsInfo payload under its own MessagesEnumCasino ID, read
 * once at class initialization; the two constructors differ only in whether the payload is given.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.GameLimitsInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * The coin sizes of a game group.
 */
public class GameLimitsResponse extends DataResponseMessage<GameLimitsInfo> {

    public static final int ID = MessagesEnumCasino.CasinoGameLimitsResponse.getId();

    public GameLimitsResponse() {
        super(ID);
    }

    public GameLimitsResponse(GameLimitsInfo data) {
        super(ID, data);
    }
}
