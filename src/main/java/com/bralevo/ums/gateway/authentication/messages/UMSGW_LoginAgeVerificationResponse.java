package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * A UMS login waits for the player's age to be verified.
 */
public class UMSGW_LoginAgeVerificationResponse extends DataResponseMessage<ErrorInfo> {

    /**
     * Carries ErrorInfo like the login error 40003, but under a type of its own.
     */
    public static final int ID = 40004;

    public UMSGW_LoginAgeVerificationResponse() {
        super(ID);
    }

    public UMSGW_LoginAgeVerificationResponse(ErrorInfo data) {
        super(ID, data);
    }
}
