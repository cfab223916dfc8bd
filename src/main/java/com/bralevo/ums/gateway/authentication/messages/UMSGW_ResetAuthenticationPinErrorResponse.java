/*
 * Error message with ID 40035 carrying ErrorInfo when the PIN reset fails; request 40033 and
 * success response 40034 complete the exchange.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * The PIN could not be reset.
 */
public class UMSGW_ResetAuthenticationPinErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40035;

    public UMSGW_ResetAuthenticationPinErrorResponse() {
        super(ID);
    }

    public UMSGW_ResetAuthenticationPinErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
