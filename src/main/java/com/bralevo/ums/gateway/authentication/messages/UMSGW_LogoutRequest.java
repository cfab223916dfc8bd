/*
 * Request message with ID 40011 that adds no fields to RequestMessage, answered by 40012 or 40013.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Logs out of UMS.
 */
public class UMSGW_LogoutRequest extends RequestMessage {

    public static final int ID = 40011;

    public UMSGW_LogoutRequest() {
        super(ID);
    }
}
