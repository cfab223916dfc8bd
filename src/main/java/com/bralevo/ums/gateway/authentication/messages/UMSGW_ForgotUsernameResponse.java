/*
 * Success message with ID 40016 that carries nothing beyond the message ID passed to Message.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.Message;

/**
 * The username was sent.
 */
public class UMSGW_ForgotUsernameResponse extends Message {

    public static final int ID = 40016;

    public UMSGW_ForgotUsernameResponse() {
        super(ID);
    }
}
