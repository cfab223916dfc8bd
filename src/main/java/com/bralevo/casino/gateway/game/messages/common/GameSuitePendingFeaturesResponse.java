/*
 * Response message carrying a GameSuitePendingFeaturesInfo payload under its own
 * MessagesEnumCasino ID, read once at class initialization; the one-argument constructor supplies
 * the payload, the no-argument constructor passes only the ID.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.response.GameSuitePendingFeaturesInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * The game suite features still pending.
 */
public class GameSuitePendingFeaturesResponse extends DataResponseMessage<GameSuitePendingFeaturesInfo> {

    public static final int ID = MessagesEnumCasino.CasinoGameSuitePendingFeaturesResponse.getId();

    public GameSuitePendingFeaturesResponse() {
        super(ID);
    }

    public GameSuitePendingFeaturesResponse(GameSuitePendingFeaturesInfo data) {
        super(ID, data);
    }
}
