/*
 * Error message with ID 40003 carrying ErrorInfo for a failed password login; the matching request
 * is 40001 and the success response 40002.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * A UMS login failed.
 */
public class UMSGW_LoginErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40003;

    public UMSGW_LoginErrorResponse() {
        super(ID);
    }

    public UMSGW_LoginErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
