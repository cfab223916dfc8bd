/*
 * Error response pairing an ErrorInfo payload with its own MessagesEnumCasino ID; it has the same
 * payload type as the other ErrorInfo responses here and differs from them only in that ID.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * A dialog message failed; any reality check dialog closes.
 */
public class DialogMessageErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = MessagesEnumCasino.CasinoDialogMessageErrorResponse.getId();

    public DialogMessageErrorResponse() {
        super(ID);
    }

    public DialogMessageErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
