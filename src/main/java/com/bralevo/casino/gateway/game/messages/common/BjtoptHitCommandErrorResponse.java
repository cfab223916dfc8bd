/*
 * Response message whose payload is a BjtoptHitCommandError, tagged with the ID read once from
 * MessagesEnumCasino when the class initialises.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.BjtoptHitCommandError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class BjtoptHitCommandErrorResponse extends DataResponseMessage<BjtoptHitCommandError> {
    public static final int ID = MessagesEnumCasino.CasinoBjtoptHitCommandErrorResponse.getId();

    public BjtoptHitCommandErrorResponse() {
        super(ID);
    }

    public BjtoptHitCommandErrorResponse(BjtoptHitCommandError error) {
        // Both constructors use the same ID, so the message type never depends on which error is
        // given.
        super(ID, error);
    }
}
