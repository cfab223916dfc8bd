package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.WaitingMessagesInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * What waits for the player.
 */
public class WaitingMessagesResponse extends DataResponseMessage<WaitingMessagesInfo> {

    /**
     * The payload type is WaitingMessagesInfo. This class only pairs it with its enum id.
     */
    public static final int ID = MessagesEnumCasino.CasinoWaitingMessagesResponse.getId();

    public WaitingMessagesResponse() {
        super(ID);
    }

    public WaitingMessagesResponse(WaitingMessagesInfo data) {
        super(ID, data);
    }
}
