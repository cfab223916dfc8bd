package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.Message;

/**
 * The UMS session was ended by the server.
 */
public class UMSGW_UMSLogoutNotification extends Message {

    public static final int ID = 40014;

    /**
     * No fields: only the type number 40014 is set.
     */
    public UMSGW_UMSLogoutNotification() {
        super(ID);
    }
}
