/*
 * Request message with ID 40007 for a login with an external token; it has the casino, user name,
 * product, device type and timer fields of the password login 40001, with externalToken and
 * loginType where the password would be, and its success response is 40008 with LoginInfo.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Logs in to UMS with a token from another system.
 */
public class UMSGW_LoginWithExternalTokenPOSTRequest extends RequestMessage {

    public static final int ID = 40007;

    private String casinoName;
    private String userName;
    /**
     * Stored and returned as given by the getter; only toString hides it.
     */
    private String externalToken;
    /**
     * A free string; this class checks no values for it.
     */
    private String loginType;
    private String productId;
    private String deviceType;
    /**
     * An Integer, so it is null until set rather than zero.
     */
    private Integer sessionTimerInterval;

    public UMSGW_LoginWithExternalTokenPOSTRequest() {
        super(ID);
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

    public String getExternalToken() {
        return externalToken;
    }

    public void setExternalToken(String externalToken) {
        this.externalToken = externalToken;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getSessionTimerInterval() {
        return sessionTimerInterval;
    }

    public void setSessionTimerInterval(Integer sessionTimerInterval) {
        this.sessionTimerInterval = sessionTimerInterval;
    }

    @Override
    public String toString() {
        // externalToken prints as **** whenever it is non-null, so a token of any value, the empty
        // string included, shows as ****, and a missing one shows as null; every other field,
        // loginType and userName included, prints as stored, with super.toString() last.
        return "UMSGW_LoginWithExternalTokenPOSTRequest [" + "casinoName=" + casinoName + ", " + "userName=" + userName + ", " + "externalToken=" + (externalToken == null ? null : "****") + ", " + "loginType=" + loginType + ", " + "productId=" + productId + ", " + "deviceType=" + deviceType + ", " + "sessionTimerInterval=" + sessionTimerInterval + ", " + super.toString() + "]";
    }
}
