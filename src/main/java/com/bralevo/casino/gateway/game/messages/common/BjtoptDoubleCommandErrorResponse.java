/*
 * Response message carrying a BjtoptDoubleCommandError payload; its ID comes from the matching
 * MessagesEnumCasino constant and is fixed when the class loads.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.BjtoptDoubleCommandError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class BjtoptDoubleCommandErrorResponse extends DataResponseMessage<BjtoptDoubleCommandError> {
    public static final int ID = MessagesEnumCasino.CasinoBjtoptDoubleCommandErrorResponse.getId();

    public BjtoptDoubleCommandErrorResponse() {
        // Passes only the ID to DataResponseMessage, with no error object.
        super(ID);
    }

    public BjtoptDoubleCommandErrorResponse(BjtoptDoubleCommandError error) {
        super(ID, error);
    }
}
