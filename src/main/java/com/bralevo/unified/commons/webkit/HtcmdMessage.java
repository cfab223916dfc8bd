package com.bralevo.unified.commons.webkit;

import com.bralevo.unified.commons.fingerprint.FingerprintPolicy;

/**
 * The JSON "message" of an htcmd "command": its class id (3 page loaded, 6 login or sign-up, 666
 * close) and the login it carries.
 */
public class HtcmdMessage {
    /**
     * Zero when absent, which matches none of the known class ids.
     */
    private int classId;
    private String username;
    private String password;
    private String customerID;
    private boolean stayOnPage;
    /**
     * EMPTY rather than null when the message gives no policy.
     */
    private FingerprintPolicy fingerprintPolicy = FingerprintPolicy.EMPTY;

    public int getClassId() {
        return classId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getCustomerID() {
        return customerID;
    }

    public boolean isStayOnPage() {
        return stayOnPage;
    }

    public FingerprintPolicy getFingerprintPolicy() {
        return fingerprintPolicy;
    }
}
