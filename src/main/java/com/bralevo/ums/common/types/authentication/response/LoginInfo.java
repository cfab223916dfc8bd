/*
 * Holds the three tokens of a UMS session, the session token, a live token and an access key
 * token, and is the payload type shared by the password, external token, temporary token and
 * after-terms login responses.
 */
package com.bralevo.ums.common.types.authentication.response;

import java.io.Serializable;

/**
 * A UMS session: its token and the tokens that come with it.
 */
public class LoginInfo implements Serializable {

    private String sessionToken;
    private String liveToken;
    private String accessKeyToken;

    public LoginInfo() {
    }

    /**
     * Arguments run session token, live token, access key token; all three are strings, so a wrong
     * order compiles without complaint.
     */
    public LoginInfo(String sessionToken, String liveToken, String accessKeyToken) {
        this.sessionToken = sessionToken;
        this.liveToken = liveToken;
        this.accessKeyToken = accessKeyToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getLiveToken() {
        return liveToken;
    }

    public void setLiveToken(String liveToken) {
        this.liveToken = liveToken;
    }

    public String getAccessKeyToken() {
        return accessKeyToken;
    }

    public void setAccessKeyToken(String accessKeyToken) {
        this.accessKeyToken = accessKeyToken;
    }

    @Override
    public String toString() {
        // Prints each token exactly as stored, null included, so an object from the empty
        // constructor prints LoginInfo [sessionToken=null, liveToken=null, accessKeyToken=null].
        return "LoginInfo [" + "sessionToken=" + sessionToken + ", " + "liveToken=" + liveToken + ", " + "accessKeyToken=" + accessKeyToken + "]";
    }
}
