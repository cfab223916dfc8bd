package com.bralevo.gateway.api.messages;

import com.bralevo.core.messages.api.Message;

/**
 * The gateway takes no more connections.
 */
public class NoMoreConnectionsNotification extends Message {

    /**
     * The id handed to Message; every instance carries it.
     */
    public static final int ID = 1001;

    public NoMoreConnectionsNotification() {
        super(ID);
    }
}
