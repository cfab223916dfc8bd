/*
 * The success reply to a spin, with a SlotSpinInfo in the inherited data field where
 * SlotSpinErrorResponse holds an ErrorInfo.
 */
package com.bralevo.casino.gateway.game.messages.slot;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.SlotSpinInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * The server's answer to a spin: the reel stops it drew.
 */
public class SlotSpinResponse extends DataResponseMessage<SlotSpinInfo> {

    public static final int ID = MessagesEnumCasino.CasinoSlotSpinResponse.getId();

    /**
     * Used by Gson and EventManager.idOf; data is filled afterwards.
     */
    public SlotSpinResponse() {
        super(ID);
    }

    public SlotSpinResponse(SlotSpinInfo data) {
        super(ID, data);
    }
}
