/*
 * Error response carrying an ErrorInfo payload under its own MessagesEnumCasino ID; the
 * no-argument constructor passes only the ID, the other also passes the payload.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * A waiting messages request failed.
 */
public class WaitingMessagesErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = MessagesEnumCasino.CasinoWaitingMessagesErrorResponse.getId();

    public WaitingMessagesErrorResponse() {
        super(ID);
    }

    public WaitingMessagesErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
