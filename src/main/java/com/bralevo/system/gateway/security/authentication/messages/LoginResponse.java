package com.bralevo.system.gateway.security.authentication.messages;

import com.bralevo.core.messages.api.Message;

/**
 * Result of a casino login; error code 0 is success.
 */
public class LoginResponse extends Message {

    public static final int ID = 30002;

    private int errorCode;
    private String errorMessage;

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

    @Override
    public String toString() {
        return "LoginResponse [" + "errorCode=" + errorCode + ", " + "errorMessage=" + errorMessage + ", " + super.toString() + "]";
    }
}
