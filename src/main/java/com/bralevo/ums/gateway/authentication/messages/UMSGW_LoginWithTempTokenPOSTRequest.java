/*
 * Request message with ID 40005 for a login with a temporary token plus user name, casino name,
 * product id and session timer interval; unlike the password and external token logins it has no
 * device type, and its success response is 40006.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Logs in to UMS with a temporary token.
 */
public class UMSGW_LoginWithTempTokenPOSTRequest extends RequestMessage {

    public static final int ID = 40005;

    private String userName;
    /**
     * Stored and returned as given by the getter; only toString hides it.
     */
    private String token;
    private String casinoName;
    private String productId;
    /**
     * An Integer, so null means no interval was set.
     */
    private Integer sessionTimerInterval;

    public UMSGW_LoginWithTempTokenPOSTRequest() {
        super(ID);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCasinoName() {
        return casinoName;
    }

    public void setCasinoName(String casinoName) {
        this.casinoName = casinoName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Integer getSessionTimerInterval() {
        return sessionTimerInterval;
    }

    public void setSessionTimerInterval(Integer sessionTimerInterval) {
        this.sessionTimerInterval = sessionTimerInterval;
    }

    @Override
    public String toString() {
        // The token prints as **** when non-null and as null otherwise; the fields print with user
        // name first, the order in which they are declared, and super.toString() last.
        return "UMSGW_LoginWithTempTokenPOSTRequest [" + "userName=" + userName + ", " + "token=" + (token == null ? null : "****") + ", " + "casinoName=" + casinoName + ", " + "productId=" + productId + ", " + "sessionTimerInterval=" + sessionTimerInterval + ", " + super.toString() + "]";
    }
}
