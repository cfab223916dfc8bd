/*
 * Error response wrapping an ErrorInfo payload under its own MessagesEnumCasino ID; it has the
 * same shape as the other ErrorInfo responses and differs only in that ID.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * A GetURLs request failed.
 */
public class GetURLsErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = MessagesEnumCasino.CasinoGetURLsErrorResponse.getId();

    public GetURLsErrorResponse() {
        super(ID);
    }

    public GetURLsErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
