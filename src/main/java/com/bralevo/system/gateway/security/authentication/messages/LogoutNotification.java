package com.bralevo.system.gateway.security.authentication.messages;

import com.bralevo.core.messages.api.Message;

/**
 * The casino session was ended by the server.
 */
public class LogoutNotification extends Message {

    public static final int ID = 30004;

    /**
     * Carries nothing beyond its ID.
     */
    public LogoutNotification() {
        super(ID);
    }
}
