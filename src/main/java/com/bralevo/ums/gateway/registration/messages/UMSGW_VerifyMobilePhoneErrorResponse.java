/*
 * Carries an ErrorInfo as data when the code check fails. The one-argument constructor hands it to
 * DataResponseMessage with this ID, and the other passes the ID alone.
 */
package com.bralevo.ums.gateway.registration.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * The code could not be checked.
 */
public class UMSGW_VerifyMobilePhoneErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40106;

    public UMSGW_VerifyMobilePhoneErrorResponse() {
        super(ID);
    }

    public UMSGW_VerifyMobilePhoneErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
