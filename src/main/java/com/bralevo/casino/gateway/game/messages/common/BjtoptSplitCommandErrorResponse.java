/*
 * DataResponseMessage subtype whose payload is a BjtoptSplitCommandError and whose ID is that of
 * the CasinoBjtoptSplitCommandErrorResponse enum constant.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.BjtoptSplitCommandError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class BjtoptSplitCommandErrorResponse extends DataResponseMessage<BjtoptSplitCommandError> {
    public static final int ID = MessagesEnumCasino.CasinoBjtoptSplitCommandErrorResponse.getId();

    public BjtoptSplitCommandErrorResponse() {
        // The no-argument form passes just the ID, so the message is created without an error
        // payload.
        super(ID);
    }

    public BjtoptSplitCommandErrorResponse(BjtoptSplitCommandError error) {
        super(ID, error);
    }
}
