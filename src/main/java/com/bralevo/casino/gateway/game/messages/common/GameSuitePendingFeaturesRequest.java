/*
 * Game request with no fields of its own: beyond its MessagesEnumCasino ID it carries only the
 * gameCode inherited from AbstractGameRequest.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

/**
 * Asks for the game suite features still pending.
 */
public class GameSuitePendingFeaturesRequest extends AbstractGameRequest {

    public static final int ID = MessagesEnumCasino.CasinoGameSuitePendingFeaturesRequest.getId();

    public GameSuitePendingFeaturesRequest() {
        super(ID);
    }
}
