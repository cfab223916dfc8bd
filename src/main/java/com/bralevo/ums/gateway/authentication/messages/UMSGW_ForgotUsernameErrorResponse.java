/*
 * Error message with ID 40017 carrying ErrorInfo, the failure case of the forgot-username exchange
 * whose request is 40015 and success response 40016.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * The username could not be sent.
 */
public class UMSGW_ForgotUsernameErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40017;

    public UMSGW_ForgotUsernameErrorResponse() {
        super(ID);
    }

    public UMSGW_ForgotUsernameErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
