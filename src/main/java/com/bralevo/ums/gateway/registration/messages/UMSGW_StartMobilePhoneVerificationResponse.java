/*
 * A reply with no payload of its own: its constructor passes the fixed ID to Message and adds no
 * fields.
 */
package com.bralevo.ums.gateway.registration.messages;

import com.bralevo.core.messages.api.Message;

/**
 * The verification code was sent.
 */
public class UMSGW_StartMobilePhoneVerificationResponse extends Message {

    public static final int ID = 40102;

    public UMSGW_StartMobilePhoneVerificationResponse() {
        super(ID);
    }
}
