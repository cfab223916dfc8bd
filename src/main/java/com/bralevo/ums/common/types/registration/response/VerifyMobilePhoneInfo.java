package com.bralevo.ums.common.types.registration.response;

import java.io.Serializable;

/**
 * Result of a phone verification, "success" when the code matched.
 */
public class VerifyMobilePhoneInfo implements Serializable {

    /**
     * No constructor sets the status, so it stays null until the setter is called.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "VerifyMobilePhoneInfo [" + "status=" + status + "]";
    }
}
