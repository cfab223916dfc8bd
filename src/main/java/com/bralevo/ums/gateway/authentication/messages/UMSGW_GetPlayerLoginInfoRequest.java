/*
 * Request message with ID 40018 for the player's login information, answered by 40019 or by error
 * 40020.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Asks for the player's login information.
 */
public class UMSGW_GetPlayerLoginInfoRequest extends RequestMessage {

    public static final int ID = 40018;

    /**
     * A Boolean object, so it can be null as well as true or false; null prints as
     * includeLastLogin=null.
     */
    private Boolean includeLastLogin;

    public UMSGW_GetPlayerLoginInfoRequest() {
        super(ID);
    }

    public Boolean getIncludeLastLogin() {
        return includeLastLogin;
    }

    public void setIncludeLastLogin(Boolean includeLastLogin) {
        this.includeLastLogin = includeLastLogin;
    }

    @Override
    public String toString() {
        return "UMSGW_GetPlayerLoginInfoRequest [" + "includeLastLogin=" + includeLastLogin + ", " + super.toString() + "]";
    }
}
