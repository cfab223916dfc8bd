/*
 * Carries an ErrorInfo as the data of the reply when no temporary token is given. One constructor
 * passes the error with this ID, and the other passes the ID alone.
 */
package com.bralevo.ums.gateway.sso.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * No temporary token was given.
 */
public class UMSGW_GetTemporaryAuthenticationTokenErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40203;

    public UMSGW_GetTemporaryAuthenticationTokenErrorResponse() {
        super(ID);
    }

    public UMSGW_GetTemporaryAuthenticationTokenErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
