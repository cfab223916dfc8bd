/*
 * Error message with ID 40029 carrying ErrorInfo when window session request 40027 cannot start a
 * session; the data constructor sets the error at creation.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * The window session could not start.
 */
public class UMSGW_StartWindowSessionErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40029;

    public UMSGW_StartWindowSessionErrorResponse() {
        super(ID);
    }

    public UMSGW_StartWindowSessionErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
