/*
 * Request message holding a number of minutes, stored as set and printed by toString before the
 * superclass's text.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.RequestMessage;

/**
 * Extends the responsible gaming session time.
 */
public class RespGamingSessionTimeExtendRequest extends RequestMessage {

    public static final int ID = MessagesEnumCasino.CasinoRespGamingSessionTimeExtendRequest.getId();

    /**
     * Nullable Integer: an unset value stays null instead of zero, and nothing here rejects zero
     * or negative minutes.
     */
    private Integer minutes;

    public RespGamingSessionTimeExtendRequest() {
        super(ID);
    }

    public Integer getMinutes() {
        return minutes;
    }

    public void setMinutes(Integer minutes) {
        this.minutes = minutes;
    }

    @Override
    public String toString() {
        return "RespGamingSessionTimeExtendRequest [" + "minutes=" + minutes + ", " + super.toString() + "]";
    }
}
