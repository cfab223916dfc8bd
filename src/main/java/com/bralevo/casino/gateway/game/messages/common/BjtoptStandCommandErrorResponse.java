/*
 * Wraps a BjtoptStandCommandError into a response message; the ID is read from MessagesEnumCasino
 * once and shared by both constructors.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.BjtoptStandCommandError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class BjtoptStandCommandErrorResponse  extends DataResponseMessage<BjtoptStandCommandError> {
    public static final int ID = MessagesEnumCasino.CasinoBjtoptStandCommandErrorResponse.getId();

    public BjtoptStandCommandErrorResponse() {
        super(ID);
    }

    public BjtoptStandCommandErrorResponse(BjtoptStandCommandError error) {
        // The error given here becomes the message's data as handed to DataResponseMessage.
        super(ID, error);
    }
}
