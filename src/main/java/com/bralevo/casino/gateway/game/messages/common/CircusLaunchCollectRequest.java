/*
 * Game request with no fields of its own; only its ID from MessagesEnumCasino and whatever
 * AbstractGameRequest holds travel with it.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

public class CircusLaunchCollectRequest extends AbstractGameRequest {

    public static final int ID = MessagesEnumCasino.CasinoCircusLaunchCollectRequest.getId();

    public CircusLaunchCollectRequest() {
        super(ID);
    }

    @Override
    public String toString() {
        return "CircusLaunchCollectRequest[" + "]";
    }
}
