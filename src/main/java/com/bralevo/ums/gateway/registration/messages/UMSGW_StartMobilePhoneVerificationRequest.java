package com.bralevo.ums.gateway.registration.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Sends a verification code to the player's phone.
 */
public class UMSGW_StartMobilePhoneVerificationRequest extends RequestMessage {

    public static final int ID = 40101;

    /**
     * No fields: the request is its type number alone.
     */
    public UMSGW_StartMobilePhoneVerificationRequest() {
        super(ID);
    }
}
