/*
 * Message with id 30002 that holds the outcome of a login: an error code and message, plus the
 * user name and currency.
 */
package com.bralevo.system.gateway.security.authentication.messages;

import com.bralevo.core.messages.api.Message;

/**
 * Result of a casino login; error code 0 is success, and then it names the player and the currency.
 */
public class LoginResponse extends Message {

    public static final int ID = 30002;

    /**
     * A primitive int, so it reads 0 until it is set, and the class comment treats 0 as success.
     */
    private int errorCode;
    private String errorMessage;
    private String userName;
    private String currency;

    public LoginResponse() {
        super(ID);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        // Prints every field, including the error message, followed by the base message's own
        // string.
        return "LoginResponse [" + "errorCode=" + errorCode + ", " + "errorMessage=" + errorMessage + ", " + "userName=" + userName + ", " + "currency=" + currency + ", " + super.toString() + "]";
    }
}
