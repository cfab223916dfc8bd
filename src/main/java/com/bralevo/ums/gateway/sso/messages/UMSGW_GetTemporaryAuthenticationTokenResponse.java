/*
 * Carries a GetTemporaryAuthenticationTokenInfo as the data of the token reply. The one-argument
 * constructor hands it to DataResponseMessage with this ID, and the other passes the ID alone.
 */
package com.bralevo.ums.gateway.sso.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.sso.response.GetTemporaryAuthenticationTokenInfo;

/**
 * A temporary token.
 */
public class UMSGW_GetTemporaryAuthenticationTokenResponse extends DataResponseMessage<GetTemporaryAuthenticationTokenInfo> {

    public static final int ID = 40202;

    public UMSGW_GetTemporaryAuthenticationTokenResponse() {
        super(ID);
    }

    public UMSGW_GetTemporaryAuthenticationTokenResponse(GetTemporaryAuthenticationTokenInfo data) {
        super(ID, data);
    }
}
