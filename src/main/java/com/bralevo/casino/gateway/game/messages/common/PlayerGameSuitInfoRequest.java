/*
 * Game request with no fields of its own; it carries only its MessagesEnumCasino ID and the
 * inherited gameCode.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

/**
 * Asks for the player's game suite state.
 */
public class PlayerGameSuitInfoRequest extends AbstractGameRequest {

    public static final int ID = MessagesEnumCasino.CasinoPlayerGameSuitInfoRequest.getId();

    public PlayerGameSuitInfoRequest() {
        super(ID);
    }
}
