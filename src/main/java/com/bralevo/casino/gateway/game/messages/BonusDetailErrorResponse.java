/*
 * Error response carrying an ErrorInfo payload under its own MessagesEnumCasino ID; the
 * no-argument constructor passes only that ID, the other also hands the payload to the superclass.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * A bonus detail request failed.
 */
public class BonusDetailErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = MessagesEnumCasino.CasinoBonusDetailErrorResponse.getId();

    public BonusDetailErrorResponse() {
        super(ID);
    }

    public BonusDetailErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
