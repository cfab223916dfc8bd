/*
 * Success message with ID 40012 for a logout, with no payload beyond the message ID.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.Message;

/**
 * The UMS session ended.
 */
public class UMSGW_LogoutResponse extends Message {

    public static final int ID = 40012;

    public UMSGW_LogoutResponse() {
        super(ID);
    }
}
