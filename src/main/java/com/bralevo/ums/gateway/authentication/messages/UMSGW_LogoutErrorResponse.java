/*
 * Error message with ID 40013 carrying ErrorInfo for a failed logout; the request is 40011 and the
 * success response 40012.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * A UMS logout failed.
 */
public class UMSGW_LogoutErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40013;

    public UMSGW_LogoutErrorResponse() {
        super(ID);
    }

    public UMSGW_LogoutErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
