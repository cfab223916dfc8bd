/*
 * Has getters only; Gson fills the two fields by reflection, so no setters are needed.
 */
package com.bralevo.core.messages.api;

import java.io.Serializable;

/**
 * Payload of an error response: the gateway's error code and message.
 */
public class ErrorInfo implements Serializable {

    private int errorCode;
    private String errorMessage;

    /**
     * For Gson: code 0 and a null message until the fields are filled.
     */
    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Printed without brackets inside a reply's data= part.
        return "errorCode=" + errorCode + ", errorMessage=" + errorMessage;
    }
}
