/*
 * Carries a CircusLaunchStartError as the data of a response message identified by its
 * MessagesEnumCasino ID.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.CircusLaunchStartError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class CircusLaunchStartErrorResponse extends DataResponseMessage<CircusLaunchStartError> {
    public static final int ID = MessagesEnumCasino.CasinoCircusLaunchStartErrorResponse.getId();

    public CircusLaunchStartErrorResponse() {
        // Builds the message with the ID alone and no error object.
        super(ID);
    }

    public CircusLaunchStartErrorResponse(CircusLaunchStartError error) {
        super(ID, error);
    }
}
