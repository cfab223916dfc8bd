/*
 * Request message with id 30001 that carries a user name and a token.
 */
package com.bralevo.system.gateway.security.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Logs in to the casino with a UMS temporary token.
 */
public class LoginRequest extends RequestMessage {

    public static final int ID = 30001;

    private String userName;
    private String token;

    public LoginRequest() {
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

    @Override
    public String toString() {
        // Prints four asterisks when a token is set and null when none is, so this string never
        // shows the token's value.
        return "LoginRequest [" + "userName=" + userName + ", " + "token=" + (token == null ? null : "****") + ", " + super.toString() + "]";
    }
}
