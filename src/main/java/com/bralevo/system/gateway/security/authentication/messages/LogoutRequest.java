/*
 * Request message with id 30003 that carries an optional reason code.
 */
package com.bralevo.system.gateway.security.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Logs out of the casino.
 */
public class LogoutRequest extends RequestMessage {

    public static final int ID = 30003;

    /**
     * Boxed so that it may stay null when no reason is given.
     */
    private Integer reason;

    public LogoutRequest() {
        super(ID);
    }

    public Integer getReason() {
        return reason;
    }

    public void setReason(Integer reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "LogoutRequest [" + "reason=" + reason + ", " + super.toString() + "]";
    }
}
