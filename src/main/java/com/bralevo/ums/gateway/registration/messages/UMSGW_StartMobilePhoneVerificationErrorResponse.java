/*
 * Carries an ErrorInfo as the data of the reply when the code cannot be sent. The one-argument
 * constructor hands it to DataResponseMessage with this ID, and the other passes the ID alone.
 */
package com.bralevo.ums.gateway.registration.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * The verification code could not be sent.
 */
public class UMSGW_StartMobilePhoneVerificationErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40103;

    public UMSGW_StartMobilePhoneVerificationErrorResponse() {
        super(ID);
    }

    public UMSGW_StartMobilePhoneVerificationErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
