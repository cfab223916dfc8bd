/*
 * Response message with ID 40006 carrying the LoginInfo tokens for a temporary token login request
 * 40005.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.authentication.response.LoginInfo;

/**
 * A UMS temporary token login succeeded.
 */
public class UMSGW_LoginWithTempTokenPOSTResponse extends DataResponseMessage<LoginInfo> {

    public static final int ID = 40006;

    public UMSGW_LoginWithTempTokenPOSTResponse() {
        super(ID);
    }

    public UMSGW_LoginWithTempTokenPOSTResponse(LoginInfo data) {
        super(ID, data);
    }
}
