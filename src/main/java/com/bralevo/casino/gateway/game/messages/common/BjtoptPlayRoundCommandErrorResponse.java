/*
 * Carries a BjtoptPlayRoundCommandError as the data of a DataResponseMessage, identified by the ID
 * taken from MessagesEnumCasino.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.BjtoptPlayRoundCommandError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class BjtoptPlayRoundCommandErrorResponse extends DataResponseMessage<BjtoptPlayRoundCommandError> {
    public static final int ID = MessagesEnumCasino.CasinoBjtoptPlayRoundCommandErrorResponse.getId();

    public BjtoptPlayRoundCommandErrorResponse() {
        super(ID);
    }

    public BjtoptPlayRoundCommandErrorResponse(BjtoptPlayRoundCommandError error) {
        // The error object is handed to the parent unchanged, together with the class-wide ID.
        super(ID, error);
    }

}
