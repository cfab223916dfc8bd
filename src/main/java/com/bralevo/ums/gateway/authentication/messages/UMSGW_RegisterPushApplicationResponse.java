/*
 * Response message with ID 40022 whose payload type RegisterPushApplicationInfo declares no
 * fields, so a success carries nothing beyond the message type and ID.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.authentication.response.RegisterPushApplicationInfo;

/**
 * The device was registered for push messages.
 */
public class UMSGW_RegisterPushApplicationResponse extends DataResponseMessage<RegisterPushApplicationInfo> {

    public static final int ID = 40022;

    public UMSGW_RegisterPushApplicationResponse() {
        super(ID);
    }

    public UMSGW_RegisterPushApplicationResponse(RegisterPushApplicationInfo data) {
        super(ID, data);
    }
}
