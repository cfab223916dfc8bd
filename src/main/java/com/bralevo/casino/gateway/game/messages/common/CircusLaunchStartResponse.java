/*
 * Response message that delivers a CircusLaunchStartInfo, with an initial multiplier and an
 * exploded flag, under its MessagesEnumCasino ID.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.response.CircusLaunchStartInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

public class CircusLaunchStartResponse extends DataResponseMessage<CircusLaunchStartInfo> {

    public static final int ID = MessagesEnumCasino.CasinoCircusLaunchStartResponse.getId();

    public CircusLaunchStartResponse() {
        super(ID);
    }

    public CircusLaunchStartResponse(CircusLaunchStartInfo circusLaunchStartInfo) {
        // The info object is passed on as the message data, together with the shared ID.
        super(ID, circusLaunchStartInfo);
    }
}
