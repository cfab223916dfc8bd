/*
 * Response message with ID 40002 carrying the LoginInfo session, live and access key tokens after
 * password login request 40001.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.authentication.response.LoginInfo;

/**
 * A UMS password login succeeded.
 */
public class UMSGW_LoginPOSTResponse extends DataResponseMessage<LoginInfo> {

    public static final int ID = 40002;

    public UMSGW_LoginPOSTResponse() {
        super(ID);
    }

    public UMSGW_LoginPOSTResponse(LoginInfo data) {
        super(ID, data);
    }
}
