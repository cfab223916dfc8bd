/*
 * Response message that delivers a CircusLaunchCollectInfo, holding the last multiplier and win,
 * under the ID from MessagesEnumCasino.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.response.CircusLaunchCollectInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

public class CircusLaunchCollectResponse extends DataResponseMessage<CircusLaunchCollectInfo> {

    public static final int ID = MessagesEnumCasino.CasinoCircusLaunchCollectResponse.getId();

    public CircusLaunchCollectResponse() {
        super(ID);
    }

    public CircusLaunchCollectResponse(CircusLaunchCollectInfo circusLaunchCollectInfo) {
        // The info object becomes the message's data; both constructors share the same ID.
        super(ID, circusLaunchCollectInfo);
    }
}
