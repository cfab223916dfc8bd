package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.RequestMessage;

import java.util.List;

/**
 * Asks for what waits for the player, of the given message types.
 */
public class WaitingMessagesRequest extends RequestMessage {

    public static final int ID = MessagesEnumCasino.CasinoWaitingMessagesRequest.getId();

    private List<Integer> messageTypes;

    public WaitingMessagesRequest() {
        super(ID);
    }

    public List<Integer> getMessageTypes() {
        return messageTypes;
    }

    public void setMessageTypes(List<Integer> messageTypes) {
        this.messageTypes = messageTypes;
    }

    @Override
    public String toString() {
        return "WaitingMessagesRequest [" + "messageTypes=" + messageTypes + ", " + super.toString() + "]";
    }
}
