/*
 * Request message holding one bonus identifier as a string; it starts null, is set through the
 * setter, and toString prints it before the superclass's text.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.RequestMessage;

/**
 * Asks for the details of a bonus.
 */
public class BonusDetailRequest extends RequestMessage {

    public static final int ID = MessagesEnumCasino.CasinoBonusDetailRequest.getId();

    /**
     * Not checked for format, emptiness or null in this class.
     */
    private String remoteBonusId;

    public BonusDetailRequest() {
        super(ID);
    }

    public String getRemoteBonusId() {
        return remoteBonusId;
    }

    public void setRemoteBonusId(String remoteBonusId) {
        this.remoteBonusId = remoteBonusId;
    }

    @Override
    public String toString() {
        return "BonusDetailRequest [" + "remoteBonusId=" + remoteBonusId + ", " + super.toString() + "]";
    }
}
