/*
 * Error response carrying a CircusLaunchCollectError under the ID of its MessagesEnumCasino
 * constant.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.CircusLaunchCollectError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class CircusLaunchCollectErrorResponse extends DataResponseMessage<CircusLaunchCollectError> {
    public static final int ID = MessagesEnumCasino.CasinoCircusLaunchCollectErrorResponse.getId();

    public CircusLaunchCollectErrorResponse() { super(ID); }

    public CircusLaunchCollectErrorResponse(CircusLaunchCollectError error) {
        // Passes the error through to DataResponseMessage along with the shared ID.
        super(ID, error);
    }
}
