/*
 * Response message carrying a UKRealityCheckResponsibleGamingInfo payload under its own
 * MessagesEnumCasino ID; UKRealityCheckResponsibleGamingErrorResponse uses the same payload type,
 * so the message ID alone tells the two apart.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.UKRealityCheckResponsibleGamingInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * A reality check dialog to show.
 */
public class UKRealityCheckResponsibleGamingResponse extends DataResponseMessage<UKRealityCheckResponsibleGamingInfo> {

    public static final int ID = MessagesEnumCasino.CasinoUKRealityCheckResponsibleGamingResponse.getId();

    public UKRealityCheckResponsibleGamingResponse() {
        super(ID);
    }

    public UKRealityCheckResponsibleGamingResponse(UKRealityCheckResponsibleGamingInfo data) {
        super(ID, data);
    }
}
