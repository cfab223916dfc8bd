/*
 * Carries the code the player entered as a String. It is null until setCode runs after the ID-only
 * constructor, and toString prints it ahead of the parent's text.
 */
package com.bralevo.ums.gateway.registration.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Checks the code the player entered.
 */
public class UMSGW_VerifyMobilePhoneRequest extends RequestMessage {

    public static final int ID = 40104;

    private String code;

    public UMSGW_VerifyMobilePhoneRequest() {
        super(ID);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "UMSGW_VerifyMobilePhoneRequest [" + "code=" + code + ", " + super.toString() + "]";
    }
}
