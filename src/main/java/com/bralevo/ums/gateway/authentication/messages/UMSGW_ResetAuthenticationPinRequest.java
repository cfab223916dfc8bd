/*
 * Request message with ID 40033 that adds no fields to RequestMessage, answered by 40034 or by
 * error 40035.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Resets the player's authentication PIN.
 */
public class UMSGW_ResetAuthenticationPinRequest extends RequestMessage {

    public static final int ID = 40033;

    public UMSGW_ResetAuthenticationPinRequest() {
        super(ID);
    }
}
