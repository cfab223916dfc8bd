/*
 * Error message with ID 40023 carrying ErrorInfo when push registration fails; request 40021 and
 * success response 40022 make up the rest of the exchange.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * The push registration failed.
 */
public class UMSGW_RegisterPushApplicationErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40023;

    public UMSGW_RegisterPushApplicationErrorResponse() {
        super(ID);
    }

    public UMSGW_RegisterPushApplicationErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
