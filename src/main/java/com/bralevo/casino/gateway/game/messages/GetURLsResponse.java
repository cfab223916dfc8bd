/*
 * Response message carrying a UMSGetUrlsInfo payload under its own MessagesEnumCasino ID; the
 * one-argument constructor supplies that payload, the no-argument one only the ID.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.UMSGetUrlsInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * The URLs asked for.
 */
public class GetURLsResponse extends DataResponseMessage<UMSGetUrlsInfo> {

    public static final int ID = MessagesEnumCasino.CasinoGetURLsResponse.getId();

    public GetURLsResponse() {
        super(ID);
    }

    public GetURLsResponse(UMSGetUrlsInfo data) {
        super(ID, data);
    }
}
