/*
 * Although named as an error response, it carries a UKRealityCheckResponsibleGamingInfo payload
 * rather than an ErrorInfo, the same payload type as UKRealityCheckResponsibleGamingResponse, and
 * differs from that class only in its MessagesEnumCasino ID.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.UKRealityCheckResponsibleGamingInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * A reality check dialog to show at once.
 */
public class UKRealityCheckResponsibleGamingErrorResponse extends DataResponseMessage<UKRealityCheckResponsibleGamingInfo> {

    public static final int ID = MessagesEnumCasino.CasinoUKRealityCheckResponsibleGamingErrorResponse.getId();

    public UKRealityCheckResponsibleGamingErrorResponse() {
        super(ID);
    }

    public UKRealityCheckResponsibleGamingErrorResponse(UKRealityCheckResponsibleGamingInfo data) {
        super(ID, data);
    }
}
