/*
 * Holds one temporary authentication token string, set by the one-argument constructor or by the
 * setter after the empty constructor.
 */
package com.bralevo.ums.common.types.sso.response;

import java.io.Serializable;

/**
 * A temporary authentication token.
 */
public class GetTemporaryAuthenticationTokenInfo implements Serializable {

    private String token;

    public GetTemporaryAuthenticationTokenInfo() {
    }

    public GetTemporaryAuthenticationTokenInfo(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints the token as stored, for example GetTemporaryAuthenticationTokenInfo [token=null]
        // when none was set.
        return "GetTemporaryAuthenticationTokenInfo [" + "token=" + token + "]";
    }
}
