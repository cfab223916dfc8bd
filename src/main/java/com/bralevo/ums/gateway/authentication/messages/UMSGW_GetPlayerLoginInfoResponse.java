/*
 * Response message with ID 40019 whose payload type GetPlayerLoginInfoInfo declares no fields, so
 * the message carries only its type and ID.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.authentication.response.GetPlayerLoginInfoInfo;

/**
 * The player's login information.
 */
public class UMSGW_GetPlayerLoginInfoResponse extends DataResponseMessage<GetPlayerLoginInfoInfo> {

    public static final int ID = 40019;

    public UMSGW_GetPlayerLoginInfoResponse() {
        super(ID);
    }

    public UMSGW_GetPlayerLoginInfoResponse(GetPlayerLoginInfoInfo data) {
        super(ID, data);
    }
}
