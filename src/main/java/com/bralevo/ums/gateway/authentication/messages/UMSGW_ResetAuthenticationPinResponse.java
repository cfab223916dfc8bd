/*
 * Success message with ID 40034 for a PIN reset, with no payload beyond the message ID.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.Message;

/**
 * The PIN was reset.
 */
public class UMSGW_ResetAuthenticationPinResponse extends Message {

    public static final int ID = 40034;

    public UMSGW_ResetAuthenticationPinResponse() {
        super(ID);
    }
}
