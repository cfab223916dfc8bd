/*
 * Error message with ID 40020 carrying ErrorInfo, the failure counterpart of request 40018 and
 * response 40019 for player login information.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * A login information request failed.
 */
public class UMSGW_GetPlayerLoginInfoErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40020;

    public UMSGW_GetPlayerLoginInfoErrorResponse() {
        super(ID);
    }

    public UMSGW_GetPlayerLoginInfoErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
