/*
 * Request message with ID 40001 for a password login, holding casino name, user name, password,
 * product id, device type and a session timer interval, answered by 40002 with LoginInfo or by
 * 40003 with ErrorInfo.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Logs in to UMS with a password.
 */
public class UMSGW_LoginPOSTRequest extends RequestMessage {

    public static final int ID = 40001;

    private String casinoName;
    private String userName;
    /**
     * Held as given in the object and returned as given by the getter; only toString hides it.
     */
    private String password;
    private String productId;
    private String deviceType;
    /**
     * An Integer rather than an int, so it stays null when no interval is set.
     */
    private Integer sessionTimerInterval;

    public UMSGW_LoginPOSTRequest() {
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
        // The password prints as **** whenever it is non-null, the empty string included, and as
        // null otherwise, so password=**** never reveals the value or its length; every other
        // field and super.toString() print as stored.
        return "UMSGW_LoginPOSTRequest [" + "casinoName=" + casinoName + ", " + "userName=" + userName + ", " + "password=" + (password == null ? null : "****") + ", " + "productId=" + productId + ", " + "deviceType=" + deviceType + ", " + "sessionTimerInterval=" + sessionTimerInterval + ", " + super.toString() + "]";
    }
}
