/*
 * Game request carrying a single boxed Long, the time since round start, on top of
 * AbstractGameRequest, sent under its MessagesEnumCasino ID.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

public class CircusLaunchSyncRequest extends AbstractGameRequest {

    public static final int ID = MessagesEnumCasino.CasinoCircusLaunchSyncRequest.getId();

    /**
     * This value is null until it is set, and this class does not fix the unit of the elapsed
     * time.
     */
    private Long timeSinceRoundStart;

    public CircusLaunchSyncRequest() {
        super(ID);
    }

    public Long getTimeSinceRoundStart() {
        return timeSinceRoundStart;
    }

    public void setTimeSinceRoundStart(Long timeSinceRoundStart) {
        this.timeSinceRoundStart = timeSinceRoundStart;
    }

    @Override
    public String toString() {
        return "CircusLaunchSyncRequest["
                + "timeSinceRoundStart=" + timeSinceRoundStart
                + "]";
    }
}
