/*
 * Response message with ID 40008 carrying LoginInfo after external token login request 40007, the
 * payload type shared with the other login responses.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.authentication.response.LoginInfo;

/**
 * A UMS external token login succeeded.
 */
public class UMSGW_LoginWithExternalTokenPOSTResponse extends DataResponseMessage<LoginInfo> {

    public static final int ID = 40008;

    public UMSGW_LoginWithExternalTokenPOSTResponse() {
        super(ID);
    }

    public UMSGW_LoginWithExternalTokenPOSTResponse(LoginInfo data) {
        super(ID, data);
    }
}
