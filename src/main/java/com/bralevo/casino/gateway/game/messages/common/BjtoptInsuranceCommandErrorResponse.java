/*
 * Wraps a BjtoptInsuranceCommandError in a DataResponseMessage under a fixed ID taken from
 * MessagesEnumCasino.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.BjtoptInsuranceCommandError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class BjtoptInsuranceCommandErrorResponse extends DataResponseMessage<BjtoptInsuranceCommandError> {
    /**
     * Resolved once at class initialisation, so every instance of this message shares it.
     */
    public static final int ID = MessagesEnumCasino.CasinoBjtoptInsuranceCommandErrorResponse.getId();

    public BjtoptInsuranceCommandErrorResponse() {
        super(ID);
    }

    public BjtoptInsuranceCommandErrorResponse(BjtoptInsuranceCommandError error) {
        super(ID, error);
    }
}
