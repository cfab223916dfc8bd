/*
 * A request for a temporary token of a system for the logged-in player. The constructor sets only
 * the message ID. Every other field is a boxed number or a String, so each stays null until its
 * setter runs. toString prints all six fields in declaration order, the session token included,
 * followed by the parent's text.
 */
package com.bralevo.ums.gateway.sso.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Asks for a temporary token of a system for the logged-in player.
 */
public class UMSGW_GetTemporaryAuthenticationTokenRequest extends RequestMessage {

    public static final int ID = 40201;

    /**
     * A boxed Long: when unset it is null, not 0, and prints as null in toString.
     */
    private Long systemId;
    private String serviceType;
    private String sessionToken;
    private String casinoName;
    private String userName;
    /**
     * Integer rather than int, so an unset mode stays null instead of defaulting to 0.
     */
    private Integer realMode;

    public UMSGW_GetTemporaryAuthenticationTokenRequest() {
        super(ID);
    }

    public Long getSystemId() {
        return systemId;
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getCasinoName() {
        return casinoName;
    }

    public void setCasinoName(String casinoName) {
        this.casinoName = casinoName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getRealMode() {
        return realMode;
    }

    public void setRealMode(Integer realMode) {
        this.realMode = realMode;
    }

    @Override
    public String toString() {
        return "UMSGW_GetTemporaryAuthenticationTokenRequest [" + "systemId=" + systemId + ", " + "serviceType=" + serviceType + ", " + "sessionToken=" + sessionToken + ", " + "casinoName=" + casinoName + ", " + "userName=" + userName + ", " + "realMode=" + realMode + ", " + super.toString() + "]";
    }
}
