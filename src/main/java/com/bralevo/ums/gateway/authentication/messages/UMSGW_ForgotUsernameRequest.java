/*
 * Request message with ID 40015 carrying date of birth, email and casino name as plain strings;
 * success comes back as 40016 with no payload and failure as 40017 with ErrorInfo.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Asks UMS to send the player their username.
 */
public class UMSGW_ForgotUsernameRequest extends RequestMessage {

    public static final int ID = 40015;

    /**
     * Kept as a free string, so no date format is checked in this class.
     */
    private String dateOfBirth;
    private String email;
    private String casinoName;

    public UMSGW_ForgotUsernameRequest() {
        super(ID);
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCasinoName() {
        return casinoName;
    }

    public void setCasinoName(String casinoName) {
        this.casinoName = casinoName;
    }

    @Override
    public String toString() {
        // Prints date of birth, email and casino name as stored, null included, with
        // super.toString() last.
        return "UMSGW_ForgotUsernameRequest [" + "dateOfBirth=" + dateOfBirth + ", " + "email=" + email + ", " + "casinoName=" + casinoName + ", " + super.toString() + "]";
    }
}
