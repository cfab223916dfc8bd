/*
 * An error reply to a spin, with its ErrorInfo held in the inherited data field.
 */
package com.bralevo.casino.gateway.game.messages.slot;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * A spin the server did not play.
 */
public class SlotSpinErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = MessagesEnumCasino.CasinoSlotSpinErrorResponse.getId();

    /**
     * Gson and EventManager.idOf both need this no-argument form; data stays null until set.
     */
    public SlotSpinErrorResponse() {
        super(ID);
    }

    public SlotSpinErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
