/*
 * Carries one game error as a numeric code and a flat list of its parameters.
 */
package com.bralevo.casino.common.types.game.notification;

import java.io.Serializable;
import java.util.List;

/**
 * A game error: its code and its parameters as alternating names and values.
 */
public class ErrorNotificationInfo implements Serializable {

    /**
     * A boxed Long rather than a long, so it is null until set, and unboxing it then throws.
     */
    private Long errorCode;
    /**
     * Names and values alternate: for ["limit", "100"] the name limit has the value 100, so an
     * odd-sized list leaves its last name without a value.
     */
    private List<String> errorParams;

    public Long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Long errorCode) {
        this.errorCode = errorCode;
    }

    public List<String> getErrorParams() {
        return errorParams;
    }

    public void setErrorParams(List<String> errorParams) {
        this.errorParams = errorParams;
    }

    @Override
    public String toString() {
        return "ErrorNotificationInfo [" + "errorCode=" + errorCode + ", " + "errorParams=" + errorParams + "]";
    }
}
