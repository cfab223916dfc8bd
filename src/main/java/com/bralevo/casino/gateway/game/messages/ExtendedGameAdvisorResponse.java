/*
 * Response message carrying an ExtendedGameAdvisorInfo payload under the ID from
 * MessagesEnumCasino; the one-argument constructor hands the payload straight to the superclass,
 * and the no-argument one supplies only the ID.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.ExtendedGameAdvisorInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * Game advisor data about a game.
 */
public class ExtendedGameAdvisorResponse extends DataResponseMessage<ExtendedGameAdvisorInfo> {

    public static final int ID = MessagesEnumCasino.CasinoExtendedGameAdvisorResponse.getId();

    public ExtendedGameAdvisorResponse() {
        super(ID);
    }

    public ExtendedGameAdvisorResponse(ExtendedGameAdvisorInfo data) {
        super(ID, data);
    }
}
