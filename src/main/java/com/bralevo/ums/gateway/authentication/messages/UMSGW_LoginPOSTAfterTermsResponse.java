/*
 * Response message with ID 40010 carrying LoginInfo tokens after the terms acceptance request
 * 40009, with the same payload type as the other login responses.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.authentication.response.LoginInfo;

/**
 * The login succeeded after the terms were accepted.
 */
public class UMSGW_LoginPOSTAfterTermsResponse extends DataResponseMessage<LoginInfo> {

    public static final int ID = 40010;

    public UMSGW_LoginPOSTAfterTermsResponse() {
        super(ID);
    }

    public UMSGW_LoginPOSTAfterTermsResponse(LoginInfo data) {
        super(ID, data);
    }
}
