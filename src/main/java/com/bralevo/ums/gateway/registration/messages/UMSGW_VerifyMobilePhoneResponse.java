/*
 * Carries a VerifyMobilePhoneInfo as the data of the code check's reply. The no-argument
 * constructor gives DataResponseMessage only this ID, and the other also passes the info.
 */
package com.bralevo.ums.gateway.registration.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.registration.response.VerifyMobilePhoneInfo;

/**
 * Result of the code check.
 */
public class UMSGW_VerifyMobilePhoneResponse extends DataResponseMessage<VerifyMobilePhoneInfo> {

    public static final int ID = 40105;

    public UMSGW_VerifyMobilePhoneResponse() {
        super(ID);
    }

    public UMSGW_VerifyMobilePhoneResponse(VerifyMobilePhoneInfo data) {
        super(ID, data);
    }
}
